/*
 * Takes surveys through the home screen's Surveys tool against the test server, and checks both
 * the screens and what the server stored. The helpers open the list, read the question at the
 * front of the question flipper, tap answers by their text in the answers flipper, and press
 * continue, each time waiting for the expected next question. The server helper scans the /state
 * dump for this install's elements and returns one attribute, so a test can check the survey
 * status and the saved answers as soon as each question is continued.
 */
package com.jalbevo.uspdhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.fragments.HomeScreenTestBase;
import com.jalbevo.uspdhub.fragments.SurveyFragment;
import com.jalbevo.uspdhub.models.Surveys;
import com.jalbevo.uspdhub.utils.Installation;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J25 surveys list and J26 taking a survey: question types, answer rules, status on the server. */
public class SurveyTest extends HomeScreenTestBase {

	private ListView surveyList() {
		return shownList(SurveyFragment.class);
	}

	private ListView openSurveys(String pid) throws Exception {
		openHomeAfterSplash(pid);
		tapTool("Surveys");
		// The list fragment appears only after the tool loads, so this waits until a shown
		// SurveyFragment list exists.
		waitFor("the surveys", () -> surveyList() != null);
		return surveyList();
	}

	private void startSurvey(ListView list, int position, String firstQuestion) throws Exception {
		click(list, position);
		waitFor("question " + firstQuestion, () -> question().equals(firstQuestion));
	}

	private String question() {
		ViewGroup flipper = (ViewGroup) activity.findViewById(R.id.question_flipper);
		// Returns an empty string rather than null when the flipper is missing or empty, so the
		// waits can call equals while the next question loads.
		return flipper == null || flipper.getChildCount() == 0 ? ""
				: String.valueOf(((TextView) flipper.getChildAt(0)).getText());
	}

	private void tap(String text) {
		find(activity.findViewById(R.id.answers_flipper), text).performClick();
	}

	private void next(String nextQuestion) throws Exception {
		activity.findViewById(R.id.btn_countinue).performClick();
		waitFor("question " + nextQuestion, () -> question().equals(nextQuestion));
	}

	/** An attribute of this install's element tag on the server, the one whose key attribute has that value. */
	private String server(String tag, String key, String value, String attr) throws Exception {
		// Each match captures the attributes of one element with that tag. The element must carry
		// this install's id as Key and key="value". For example, Answer, QID, 9111 and OptionIDs
		// returns that answer's OptionIDs, or null when no element or attribute matches.
		Matcher m = Pattern.compile("<" + tag + " ([^>]*)>").matcher(serverGet("/state"));
		while (m.find())
			if (m.group(1).contains("Key=\"" + Installation.id(app) + "\"") && m.group(1).contains(key + "=\"" + value + "\"")) {
				// Requiring the start or a space before the name stops attr from matching the end
				// of a longer name, such as Status inside SurveyStatus.
				Matcher a = Pattern.compile("(?:^| )" + attr + "=\"([^\"]*)\"").matcher(m.group(1));
				return a.find() ? a.group(1) : null;
			}
		return null;
	}

	private String percent() {
		return text(activity, R.id.txt_percentage);
	}

	@Test
	public void j25j26SurveyListThenAnsweringAllThreeTypesCompletesTheSurveyOnTheServer() throws Exception {
		ListView list = openSurveys("101");
		assertEquals(2, list.getAdapter().getCount());
		Surveys first = (Surveys) list.getAdapter().getItem(0);
		assertEquals("Community safety survey", first.getSurveyName());
		assertEquals("1", first.getSurveyStatus());

		startSurvey(list, 0, "Which areas concern you most?");
		tap("Downtown");
		tap("Parks");
		next("How safe do you feel at night?");
		// After one of three questions the progress reads 33%, and after two it reads 66%, so the
		// percentage is cut off rather than rounded.
		assertEquals("33%", percent());
		// Continuing the first question already sets the survey's status to 2 on the server and
		// stores its two option ids joined by "#yen;".
		assertEquals("2", server("SurveyStatus", "SurveyID", "9101", "Status"));
		assertEquals("1#yen;2", server("Answer", "QID", "9111", "OptionIDs"));
		tap("Not safe");
		next("Anything else we should know?");
		assertEquals("66%", percent());
		// On the last question the continue button reads Finish.
		assertEquals("Finish", text(activity, R.id.btn_countinue));
		typeAndContinue("It's quiet & calm");
		waitFor("the thanks message", () -> "Thank you for helping us serve you better.".equals(dialogMessage()));
		confirmLatestDialog();

		assertEquals("Downtown#yen;Parks", server("Answer", "QID", "9111", "AnswerTexts"));
		assertEquals("Not safe", server("Answer", "QID", "9112", "AnswerTexts"));
		// The apostrophe arrives as a space and the ampersand is dropped, keeping the spaces on
		// both sides of it, so "It's quiet & calm" is stored as "It s quiet  calm".
		assertEquals("It s quiet  calm", server("Answer", "QID", "9113", "AnswerTexts"));
		// Finishing sets the status to 3, and the list then shows a completed date in the form
		// dd/dd/dddd.
		assertEquals("3", server("SurveyStatus", "SurveyID", "9101", "Status"));
		waitFor("the list to show the survey completed", () -> surveyList() != null && "3".equals(status(0)));
		TextView completed = (TextView) surveyList().getAdapter().getView(0, null, surveyList())
				.findViewById(R.id.tv_survey_completed_date);
		assertTrue(completed.getVisibility() == View.VISIBLE && completed.getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
	}

	@Test
	public void j26LeavingASurveyBeforeItsButtonImagesArrive() throws Exception {
		ListView list = openSurveys("102");
		// Clearing the memory cache makes the button images load again, so back is pressed while
		// they are still loading; after settling, the list must be shown again.
		ImageLoader.getInstance().clearMemoryCache();
		click(list, 0);
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.onBackPressed();
		settle(2000);
		assertTrue(surveyList() != null);
	}

	private void typeAndContinue(String text) {
		((EditText) activity.findViewById(R.id.ans_edit)).setText(text);
		activity.findViewById(R.id.btn_countinue).performClick();
	}

	private void refused(String message) throws Exception {
		activity.findViewById(R.id.btn_countinue).performClick();
		waitFor("the message " + message, () -> message.equals(dialogMessage()));
		confirmLatestDialog();
	}

	private String status(int position) {
		// Returns null for a position past the end, so a wait can keep polling while the list is
		// rebuilt.
		return surveyList().getAdapter().getCount() <= position ? null
				: ((Surveys) surveyList().getAdapter().getItem(position)).getSurveyStatus();
	}

	@Test
	public void j26CheckboxCountsRequiredTextAndSkippedOptionalAnswer() throws Exception {
		startSurvey(openSurveys("102"), 0, "Which of these do you have at home?");
		tap("Smoke alarm");
		tap("Extinguisher");
		tap("Escape plan");
		tap("Carbon monoxide alarm");
		// A fourth checkbox is refused with the limit message; tapping it again unchecks it, which
		// leaves three.
		refused("Choose at most three.");
		tap("Carbon monoxide alarm");
		next("Which two rooms need an alarm first?");
		tap("Kitchen");
		// This question needs exactly two choices, so one alone is refused.
		refused("Please choose exactly two.");
		tap("Bedroom");
		next("Anything we can help with?");
		// Two of the four questions answered gives 50%.
		assertEquals("50%", percent());
		next("Your suggestions");
		// the empty optional answer is not sent, so it is not counted
		assertEquals("50%", percent());
		((EditText) activity.findViewById(R.id.ans_edit)).setText("   ");
		// Text that is only whitespace counts as no answer to a required text question.
		refused("Please write a few words.");
		typeAndContinue("Test alarms monthly");
		waitFor("the thanks message", () -> "Stay safe!".equals(dialogMessage()));
		assertEquals("Kitchen#yen;Bedroom", server("Answer", "QID", "9213", "AnswerTexts"));
		// The skipped optional question has no Answer element on the server, so the helper returns
		// null.
		assertEquals(null, server("Answer", "QID", "9214", "AnswerTexts"));
	}

	@Test
	public void j25NameSearchAndJ26NoAnswerBackQuitAndTheToolGuard() throws Exception {
		ListView list = openSurveys("101");
		((EditText) home.getView().findViewById(R.id.edt_common_search)).setText("FEEDBACK");
		// The search matches the survey name whatever its case, which leaves one survey.
		assertEquals(1, list.getAdapter().getCount());
		startSurvey(list, 0, "Would you come again?");
		// Continuing with nothing answered at all is refused.
		refused("Answer at least one question.");
		tap("Yes");
		activity.findViewById(R.id.btn_countinue).performClick();
		waitFor("the thanks message", () -> "Thanks, see you next time!".equals(dialogMessage()));
		confirmLatestDialog();
		// Status 3 marks that survey as completed in the list.
		waitFor("survey 2 completed", () -> surveyList() != null && "3".equals(status(1)));

		startSurvey(surveyList(), 0, "Which areas concern you most?");
		tap("Downtown");
		next("How safe do you feel at night?");
		// A single-choice question cannot be continued while it is blank.
		refused("Please choose one answer.");
		activity.findViewById(R.id.btn_surveyback).performClick();
		waitFor("question 1 again", () -> question().equals("Which areas concern you most?"));
		// Going back keeps the earlier answer checked and the progress at one of three.
		assertTrue(((CheckBox) find(activity.findViewById(R.id.answers_flipper), "Downtown")).isChecked());
		assertEquals("33%", percent());

		tapTool("Alerts");
		// While a survey is open, switching to another tool asks first; dismissing the question
		// leaves the survey open.
		assertEquals("Surveys will be stopped, proceed?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		activity.findViewById(R.id.btn_quit).performClick();
		waitFor("the quit question", () -> "Surveys will be stopped, proceed?".equals(dialogMessage()));
		confirmLatestDialog();
		// Quitting after one answered question leaves the survey in progress with status 2, and
		// clears HomeActivity's in-survey flag.
		waitFor("the list, survey 1 in progress", () -> !HomeActivity.isINSurveyQuesFrg && "2".equals(status(0)));
		// reopened, an in-progress survey counts its saved answers
		startSurvey(surveyList(), 0, "Which areas concern you most?");
		assertEquals("33%", percent());
	}
}
