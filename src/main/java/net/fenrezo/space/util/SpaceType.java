/*
 * Lists the space kinds, each holding three strings. It looks up a kind, or its prefix, by the
 * third string with a linear scan over values().
 */
package net.fenrezo.space.util;

/**
 * 空间类型 对应各种空间类型的id的前缀名字等
 */
public enum SpaceType {
    Class("Class", "班级空间", "1:"),
    SchoolCircle("SchoolCircle", "学校圈", "2:"),
    Teacher("Teacher", "教师圈", "3:"),
    Activity("Activity", "活动空间", "4:"),
    SchoolSpace("SchoolSpace", "学校空间", "5:"),
    Education("Education", "教育空间", "6:"),
    Research("Research", "教研空间", "7:"),
    Person("Person", "个人空间", "8:"),
    Famous("Famous", "名师空间", "9:"),
    Interest("Interest", "兴趣空间", "10:"),
    Work("Work", "工作圈", "13:");

    private String spaceName;
    private String spaceIdPrefix;
    private String englishName;

    /**
     * Arguments are stored in declaration order, so for Class spaceName is "Class", spaceIdPrefix
     * is the second string and englishName is "1:".
     */
    SpaceType(String spaceName, String spaceIdPrefix, String englishName) {
        this.spaceName = spaceName;
        this.spaceIdPrefix = spaceIdPrefix;
        this.englishName = englishName;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getSpaceIdPrefix() {
        return spaceIdPrefix;
    }

    public String getEnglishName() {
        return englishName;
    }

    /**
     * Matches typeName against englishName, so "13:" gives Work. Null input or no match returns
     * null, so callers must check.
     */
    public static SpaceType parseFromTypeName(String typeName) {
        for (SpaceType item : SpaceType.values()) {
            if (item.getEnglishName().equals(typeName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same scan as parseFromTypeName, but returns the match's spaceIdPrefix, or an empty string
     * when nothing matches.
     */
    public static String getSpaceIdPrefixByName(String name) {
        for (SpaceType spaceType : SpaceType.values()) {
            if (spaceType.getEnglishName().equals(name)) {
                return spaceType.getSpaceIdPrefix();
            }
        }
        return "";
    }
}
