package net.fenrezo.android.common.share.text;

/**
 * Makes the decorator that prepares a copied share text for the app it goes to.
 */
class TextShareDecorateFactory {

    /** Every type decorates alike: the text is shared as it is. */
    static ITextShareDecorate createDecorate(int type) {
        return new ITextShareDecorate() {
            @Override
            public String decorateText(String text, int from) {
                return text == null ? "" : text;
            }
        };
    }

    /**
     * from: where the text goes (1 copy, 2 WeChat, 3 QQ, 4 QQ zone, 5 Weibo).
     */
    interface ITextShareDecorate {
        String decorateText(String text, int from);
    }
}
