package net.fenrezo.android.handwrite.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.handwrite.draw.pen.IPen;
import net.fenrezo.android.handwrite.draw.penGroup.IPenGroup;

public class LatexPenGroup {
    private int startIndex;
    private List<LatexPen> tracks = new ArrayList<>();

    /**
     * Converts finished pens from indexOffSet onward, up to the first pen still being drawn.
     * Point indices restart at 0 for each group and continue across pens: pens with 3 and 5
     * points get 0–2 and 3–7. No tracks are made if indexOffSet is at or past the pen count.
     */
    public LatexPenGroup(IPenGroup penGroup, int indexOffSet) {
        int count = 0;
        List<IPen> pens = penGroup.getPens();
        for (int i = indexOffSet; i < pens.size(); i++) {
            IPen pen = pens.get(i);
            if (!pen.isFinish()) {
                break;
            }
            int startIndex = count;
            LatexPen latexPen = new LatexPen(pen, startIndex);
            tracks.add(latexPen);
            count = startIndex + pen.getPoints().size();
        }
        this.startIndex = indexOffSet;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * indexOffSet plus the number of pens converted, i.e. the pen index the next group should
     * start from.
     */
    public int getNextIndex() {
        return startIndex + tracks.size();
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public List<LatexPen> getTracks() {
        return tracks;
    }

    public void setTracks(List<LatexPen> tracks) {
        this.tracks = tracks;
    }
}
