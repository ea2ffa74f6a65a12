package net.fenrezo.app.learnrecord.model;

public class ClassRoomPerformanceDTO { // gen2
}
