package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class SubmitLearnDTO implements Serializable {
    public String qId;
    public String qTime;
    public List<String> aIds;
    public List<String> answers;
    public String wrappedQID;
    public String type;
    public String sortId;
}
