/*
 * Builds a Questions object from a JSON reply: the News object supplies title, content and time,
 * and each element of the Question array becomes a Question with its own Option list.
 */
package com.ralbelio.util;

import com.ralbelio.vo.Option;
import com.ralbelio.vo.Question;
import com.ralbelio.vo.Questions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonOfQuestion
{
	
	public Questions paseQuestion(String respondStr)
	{
		Questions tempvo = new Questions();
		
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			String status = jsonobj.getString("status");
			
			if(status.equals("1"))
			{
				String News = jsonobj.getString("News");
				
				JSONObject jsonobj_news = new JSONObject(News);
				
				tempvo.setTitle(jsonobj_news.getString("Title").replace("null", ""));
				tempvo.setDescription(jsonobj_news.getString("Content").replace("null", ""));
				tempvo.setTimes(jsonobj_news.getString("AddTime").replace("null", ""));
				
				// The array text is parsed as given. A JSON null Question is rejected by the
				// JSONArray constructor.
				String Question1 = jsonobj.getString("Question");
				JSONArray jsonlist = new JSONArray(Question1);
				
				JSONObject jsonobj_one;
				
				ArrayList<Question> questionlist = new ArrayList<Question>();
				
				if(jsonlist.length()>0)
				{
					for(int i=0;i<jsonlist.length();i++)
					{
						Question question = new Question();
						
						jsonobj_one = (JSONObject)jsonlist.opt(i);
						
						question.setID(jsonobj_one.getString("ID").replace("null", ""));
						question.setQuestionTxt(jsonobj_one.getString("QName").replace("null", ""));
						question.setOpType(jsonobj_one.getString("QType").replace("null", ""));
						// NumMax is read as text and converted with Integer.valueOf, so a
						// non-numeric value throws NumberFormatException, which is not a
						// JSONException.
						question.setNumMax(Integer.valueOf(jsonobj_one.getString("NumMax")));
						
						String Option1 = jsonobj_one.getString("Option");
						// An Option that is JSON null arrives as the text "null" and is replaced
						// by an empty array; unlike the other fields, option texts are not
						// stripped of "null".
						Option1 = Option1.equals("null") ? "[]" : Option1;
						JSONArray jsonoption = new JSONArray(Option1);
						ArrayList<Option> optionlist = new ArrayList<Option>();
						
						if(jsonoption.length()>0)
						{
							JSONObject jsonobj_one1;
							for(int j=0;j<jsonoption.length();j++)
							{
								Option option = new Option();
								jsonobj_one1 = (JSONObject)jsonoption.opt(j);
								
								option.setOpValue(jsonobj_one1.getString("OID"));
								option.setOpTxt(jsonobj_one1.getString("OName"));
								optionlist.add(option);
							}
							question.setOptionList(optionlist);
						}
						else
						{
							// A question with no options still gets a one-element list holding a
							// blank option, so every parsed question ends up with a non-empty
							// option list.
							Option option = new Option();
							option.setOpTxt("");
							option.setOpValue("");
							optionlist.add(option);
							question.setOptionList(optionlist);
						}
					
						questionlist.add(question);
					}
				
					tempvo.setQuestionList(questionlist);
					return tempvo;
				}
				
				// An empty Question array leaves the list null while the News fields stay filled
				// in.
				tempvo.setQuestionList(null);
			}
			else
			{
				tempvo = null;
			}
		} catch (JSONException e) {
			// On malformed JSON the partly filled object is returned, not null, e.g. with the
			// title already set if the failure came in the question array.
			e.printStackTrace();
		}
		return tempvo;
		
	}

}
