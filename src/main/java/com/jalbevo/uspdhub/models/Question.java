/*
 * Question is a read-only survey question, apart from its options list. collection builds
 * Questions from a SOAP response by walking GetQuestion_OptionsResult, then SurveyQuestions, and
 * reading each child's attributes into the constructor. A child that has an Option property also
 * gets an Options list built from its own child objects.
 */
package com.jalbevo.uspdhub.models;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Question {

	private String question_id;
	private String question;
	private String questionType;
	private String selectedAnswer;
	private String isRequired;
	private String requiredMessage;
	private String answersCheckType;
	private String answersCheckCount;

	/**
	 * Stays null for questions that have no Option property; it is public and also has a getter
	 * and setter.
	 */
	public List<Options> optionsList;

	/**
	 * question and selectedAnswer must be non-null. Only one level of escaping is undone, so
	 * "&amp;amp;" becomes "&amp;".
	 */
	public Question(String question_id, String question, String questionType,
			String selectedAnswer, String IsRequired, String requiredMessage,
			String AnswersCheckType, String AnswersCheckCount) {

		this.question_id = question_id;
		this.question = question.replaceAll("&amp;", "&");
		this.questionType = questionType;
		this.selectedAnswer = selectedAnswer.replaceAll("&amp;", "&");
		isRequired = IsRequired;
		this.requiredMessage = requiredMessage;
		this.answersCheckType = AnswersCheckType;
		this.answersCheckCount = AnswersCheckCount;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public String getQuestion() {
		return question;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getSelectedAnswer() {
		return selectedAnswer;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public String getRequiredMessage() {
		return requiredMessage;
	}

	public String getAnswersCheckType() {
		return answersCheckType;
	}

	public String getAnswersCheckCount() {
		return answersCheckCount;
	}

	public List<Options> getOptionsList() {
		return optionsList;
	}

	public void setOptionsList(List<Options> optionsList) {
		this.optionsList = optionsList;
	}

	
	public static List<Question> collection(SoapObject soapObject) {
		// Returns null when the response is null or has no result property; an empty
		// SurveyQuestions gives an empty list.
		List<Question> list = null;
		try {
			if (soapObject == null
					|| !soapObject.hasProperty("GetQuestion_OptionsResult")) {
				return list;
			}

			SoapObject resultObj = (SoapObject) soapObject
					.getProperty("GetQuestion_OptionsResult");
			SoapObject questionsObj = (SoapObject) resultObj.getProperty("SurveyQuestions");
			list = new ArrayList<Question>();

			int len = questionsObj.getPropertyCount();
			for (int i = 0; i < len; i++) {
				SoapObject question_Obj = (SoapObject) questionsObj.getProperty(i);
				
				// Each attribute is read with toString(), so a missing attribute throws. The catch
				// below then returns only the questions added before this one.
				Question question = new Question(question_Obj
						.getAttribute("QID").toString(), question_Obj
						.getAttribute("QName").toString(), question_Obj
						.getAttribute("QType").toString() , question_Obj
						.getAttribute("SelectedAnswer").toString() , question_Obj
						.getAttribute("IsRequired").toString() ,question_Obj
						.getAttribute("RequiredMessage").toString(), question_Obj
						.getAttribute("AnswersCheckType").toString() , question_Obj
						.getAttribute("AnswersCheckCount").toString());

				// Without an Option property, optionsList keeps its null default.
				if (!question_Obj.hasProperty("Option")) {
					
				} else {
					List<Options> optionsList = new ArrayList<Options>();

					// Every property of the question is cast to SoapObject and read as an option,
					// not only the ones named Option.
					int len1 = question_Obj.getPropertyCount();
					for (int j = 0; j < len1; j++) {
						SoapObject option_Obj = (SoapObject) question_Obj
								.getProperty(j);

						// The name, ID and order number are cast rather than converted with
						// toString(), so a missing one reaches Options as null.
						String opt = ((String) option_Obj
								.getAttribute("OptionName"));
						Options options = new Options(
								(String) option_Obj.getAttribute("ID"), opt,
								(String) option_Obj.getAttribute("OrderNo"));
						optionsList.add(options);
					}
					question.setOptionsList(optionsList);
				}
				list.add(question);
			}
		} catch (Exception e) {
			// The list is kept, so on failure callers get the questions parsed so far rather than
			// null.
			e.printStackTrace();
		}

		return list;
	}
}
