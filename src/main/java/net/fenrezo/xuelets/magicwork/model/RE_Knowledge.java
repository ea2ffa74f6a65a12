/*
 * A reply listing knowledge points, each kept only as its name.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Knowledge extends RE_Result implements Serializable {
    public List<M_KnowledgePoint> tags;


    public static class M_KnowledgePoint implements Serializable {
        public String name;
    }
}
