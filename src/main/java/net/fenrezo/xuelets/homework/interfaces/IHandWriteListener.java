package net.fenrezo.xuelets.homework.interfaces;

/** Opens handwriting for the blank whose tag is given. */
public interface IHandWriteListener {

    void openHandWrite(String tag);
}
