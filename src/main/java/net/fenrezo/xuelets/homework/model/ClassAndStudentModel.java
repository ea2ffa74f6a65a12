package net.fenrezo.xuelets.homework.model;

public class ClassAndStudentModel {

    public static class WrapperBean {
    }
}
