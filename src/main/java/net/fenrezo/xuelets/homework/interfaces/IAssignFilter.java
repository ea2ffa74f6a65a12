package net.fenrezo.xuelets.homework.interfaces;

/**
 * 布置作业选题界面过滤接口
 */

public interface IAssignFilter {
    /**
     * 执行过滤操作
     *
     * @param position         位置
     * @param questionTypeName 题目类型
     */
    void doFilter(int position, String questionTypeName);
}
