package net.fenrezo.app.live.model;

/**
 * One row of the school live lists: a class or a school activity with the camera that shows it.
 */
public class LiveListEntity {
    public String id;
    public String name;
    public String deviceCode;
    public String channelId;

    public static LiveListEntity parse(RE_ClassRoomSituation.WrapperBean wrapper) {
        LiveListEntity entity = new LiveListEntity();
        entity.id = wrapper.classId;
        entity.name = wrapper.className;
        entity.deviceCode = wrapper.deviceNum;
        entity.channelId = wrapper.channelId;
        return entity;
    }

    public static LiveListEntity parse(RE_SchoolActivities.WrapperBean wrapper) {
        LiveListEntity entity = new LiveListEntity();
        entity.id = wrapper.id;
        entity.name = wrapper.activityName;
        entity.deviceCode = wrapper.deviceNum;
        entity.channelId = wrapper.channelId;
        return entity;
    }
}
