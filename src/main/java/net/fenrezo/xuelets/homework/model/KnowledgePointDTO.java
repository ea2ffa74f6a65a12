package net.fenrezo.xuelets.homework.model;

public class KnowledgePointDTO {
}
