package net.fenrezo.space.interfaces;

public interface IComment {
}
