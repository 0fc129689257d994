/*
 * Serializable holder of a title, a description, a times string and a list of Question objects.
 */
package com.ralbelio.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class Questions implements Serializable {
    private static final long serialVersionUID = 219012874076112688L;
    private String title;
    private String description;
    private String times;
    /**
     * The list starts out empty rather than null, so getQuestionList can be iterated before any
     * setter runs. setQuestionList replaces the list, and passing null makes the getter return
     * null.
     */
    private ArrayList<Question> questionList = new ArrayList<Question>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public ArrayList<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<Question> questionList) {
        this.questionList = questionList;
    }
}
