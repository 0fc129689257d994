/*
 * Describes one question with its text, option type, answer, option name, option list and an int
 * limit NumMax. Answer starts as an empty string and OptionList as an empty list, while the other
 * strings start null and NumMax at 0.
 */
package com.ralbelio.vo;

import java.util.ArrayList;

public class Question {
	private String ID;
	private String QuestionTxt;
	private String OpType;
	private String Answer = "";
	private ArrayList<Option> OptionList = new ArrayList<Option>(); 
	private String OpName;
	private int NumMax;
	public int getNumMax() {
		return NumMax;
	}
	public void setNumMax(int numMax) {
		NumMax = numMax;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getQuestionTxt() {
		return QuestionTxt;
	}
	public void setQuestionTxt(String questionTxt) {
		QuestionTxt = questionTxt;
	}
	public String getOpType() {
		return OpType;
	}
	public void setOpType(String opType) {
		OpType = opType;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this question; setOptionList
	 * replaces it and can set it to null.
	 */
	public ArrayList<Option> getOptionList() {
		return OptionList;
	}
	public String getOpName() {
		return OpName;
	}
	public void setOpName(String opName) {
		OpName = opName;
	}
	public void setOptionList(ArrayList<Option> optionList) {
		OptionList = optionList;
	}
	
}
