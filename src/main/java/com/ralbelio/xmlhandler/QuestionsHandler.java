/*
 * Reads a questionnaire document into a Questions object. Response creates the questionnaire, each
 * item creates a Question, and each Option creates an Option. Closing tags fill their fields, add
 * the finished Option to the current question's option list, and add the finished question to the
 * questionnaire's list.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.Option;
import com.ralbelio.vo.Question;
import com.ralbelio.vo.Questions;

import org.xml.sax.SAXException;

public class QuestionsHandler extends XmlHandler {
	Questions questions;
	Question question;
	Option option;
	/**
	 * characters and startDocument only delegate to XmlHandler.
	 */
	public void characters(char[] ch, int start, int length)
			throws org.xml.sax.SAXException {
		super.characters(ch, start, length);
	};

	public void startDocument() throws org.xml.sax.SAXException {
		super.startDocument();
	};

	public void startElement(String uri, String localName, String name,
			org.xml.sax.Attributes attributes)
			throws org.xml.sax.SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("Response")) {
			questions = new Questions();
		} else if (localName.equalsIgnoreCase("item")) {
			question = new Question();
		} else if (localName.equalsIgnoreCase("Option")) {
			option = new Option();
		}
	};

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Title and Description always go to the questionnaire, whatever element encloses them.
		if (localName.equalsIgnoreCase("Title")) {
			questions.setTitle(builder.toString());
		} else if (localName.equalsIgnoreCase("Description")) {
			questions.setDescription(builder.toString());
		} else if (localName.equalsIgnoreCase("ItemTxt")) {
			question.setQuestionTxt(builder.toString());
		} else if (localName.equalsIgnoreCase("opType")) {
			question.setOpType(builder.toString());
		} else if (localName.equalsIgnoreCase("OpVaule")) {
			question.setOpName(builder.toString());
		} else if (localName.equalsIgnoreCase("optxt")) {
			// Matching is by whole name, so optxt, op and opType each reach only their own branch.
			option.setOpTxt(builder.toString());
		} else if (localName.equalsIgnoreCase("op")) {
			option.setOpValue(builder.toString());
		} else if (localName.equalsIgnoreCase("Option")) {
			question.getOptionList().add(option);
		} else if(localName.equalsIgnoreCase("item")){
			questions.getQuestionList().add(question);
		}
	}
	
	public Questions getQuestions(){
		return questions;
	}
}
