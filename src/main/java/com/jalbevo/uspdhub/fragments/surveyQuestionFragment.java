/*
 * Runs a one-question-at-a-time survey screen backed by a SOAP service. onCreate requests the
 * question list, and callbackGetSurvey hands it to prepareQuestionView, which clears two
 * ViewFlippers and builds the question text and a free-text box, checkboxes or a radio group for
 * the question at index mCount. Widget listeners record the current choice in shared fields
 * (radio_ans, opt_id, list_checkAns, list_OptionId). Continue validates and sends that choice
 * through sendAnsers and callInsertServiceCall, and callbackInseartAns then advances mCount or
 * shows the thanks dialog. Back refetches the whole list so saved answers reappear, and the
 * answered counters drive the percentage bar.
 */
package com.jalbevo.uspdhub.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalbevo.lodipd.R;
import com.jalbevo.uspdhub.HomeActivity;
import com.jalbevo.uspdhub.models.Options;
import com.jalbevo.uspdhub.models.Question;
import com.jalbevo.uspdhub.network.NetworkCallback;
import com.jalbevo.uspdhub.network.NetworkConnection;
import com.jalbevo.uspdhub.network.SoapServiceManager;
import com.jalbevo.uspdhub.ui.Gradient;
import com.jalbevo.uspdhub.ui.Selector;
import com.jalbevo.uspdhub.utils.BundleUtils;
import com.jalbevo.uspdhub.utils.Installation;
import com.jalbevo.uspdhub.utils.LogUtils;
import com.jalbevo.uspdhub.utils.Preferences;
import com.jalbevo.uspdhub.utils.Preferences.PrefType;
import com.jalbevo.uspdhub.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * The fragment is itself the checkbox listener, so each CheckBox built in createCheckBoxsQuestions
 * reports to onCheckedChanged, which keeps the two checkbox answer lists in step.
 */
public class surveyQuestionFragment extends DeatailsBaseFragment implements CompoundButton.OnCheckedChangeListener {

	
	/**
	 * Broadcast by notifyDataChanged when the user leaves through the quit dialog or the thanks
	 * dialog.
	 */
	public static final String ACTION_SURVEYBACK_INTENT = "custom.intent.action.surveyback";
	
	/**
	 * Null until the first fetch succeeds, so Continue does nothing before then; replaced by the
	 * fresh list on every successful back navigation.
	 */
	private List<Question> mainQuesList;
	
	/**
	 * Both flippers are emptied and refilled by prepareQuestionView, so each holds only the
	 * current question's views.
	 */
	private ViewFlipper question_Flipper;
	private ViewFlipper answer_Flipper;
	private ProgressBar percentage_ProgressBar;
	private TextView txt_percentage;
	private TextView txt_question;
	/**
	 * Created lazily on first use and then shared by every widget of that kind.
	 */
	private LinearLayout.LayoutParams params_edittext;
	private LinearLayout.LayoutParams params_checkbok;
	private RadioGroup.LayoutParams params_radiobox;
	private LayoutInflater inflater;
	private Button btn_center, btn_left, btn_right;

	private final String TAG = "ServeyActivity";
	/**
	 * Question type codes compared with getQuestionType: "1" checkboxes, "2" radio buttons, "3"
	 * free text.
	 */
	private final String TAG_CheckBoxes = "1";
	private final String TAG_RadioButtons = "2";
	private final String TAG_FreeTextBoxes = "3";
	/**
	 * Compared against SurveyStatus, not a question type; while SurveyStatus equals it,
	 * answeredCount is not raised when answers are sent.
	 */
	private final String TAG_SurveyStatus = "1";

	/**
	 * Zero-based index into mainQuesList of the question on screen; raised after a successful
	 * insert or a skipped empty answer, lowered by callbackSurveyBack.
	 */
	private int mCount = 0;
	/**
	 * fildeAnsewerCount counts successful inserts in this fragment. answeredCount counts
	 * questions holding an answer and drives the percentage.
	 */
	private int fildeAnsewerCount, answeredCount;

	/**
	 * Set from widget tags of the form "questionId,optionId" by the checkbox and radio listeners;
	 * qus_id has no initializer, so it is null until first set.
	 */
	private String qus_id, opt_id = "";
	/**
	 * Text of the chosen radio option; empty means nothing is picked, which isRadioButtonAnswered
	 * treats as unanswered.
	 */
	private String radio_ans = "";
	/**
	 * Parallel lists of checked option texts and option ids, created anew for each checkbox
	 * question and kept in step by onCheckedChanged.
	 */
	private List<String> list_checkAns;
	private List<String> list_OptionId;
	private ProgressDialog mProgressDialog;
	/**
	 * The free-text box of the most recently built free-text question.
	 */
	private EditText editText;
	private String check_ans = "";
	
	
	public static final String KEY_OPTIONNAME = "OptionName";
	public static final String KEY_ORDERNO = "OrderNo";
	public static final String KEY_ID = "ID";
	/**
	 * Matched case-insensitively against getIsRequired, and sent as the pIsCompleted value.
	 */
	private final String TAG_TRUE = "True", TAG_FALSE = "False";
	/**
	 * Filled from the argument bundle in onCreate; SurveyStatus can later be switched to "2" by
	 * callbackSurveyBack.
	 */
	private String SurveyStatus, ThanksMessage, survayID, SurveyName, alertTabName;

	/**
	 * Set by goQuestion when the last question is built and cleared by backBtnOperation; it makes
	 * sendAnsers send pIsCompleted "True" and the insert callback show the thanks message instead
	 * of advancing.
	 */
	private boolean isLastquestion;
	/**
	 * True when the question on screen was prefilled from a saved answer; reset at the start of
	 * each prepareQuestionView.
	 */
	private boolean isAnsweredQues;

	SoapServiceManager soapServiceManager;
	private boolean isSelectedAtleastOneAnswers;

	/**
	 * Option id of the saved answer preselected when a radio question is built; the radio listener
	 * clears it once the user picks, so opt_id is used instead.
	 */
	private String radioOptId = "";
	ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView textView_commom_details_survey_question;
	
	/**
	 * Each pair is filled by two independent image loads; a state drawable is built only after
	 * both halves of a pair have arrived.
	 */
	private Drawable drawableCheckNormal, drawableCheckSeleted;
	private Drawable drawableRadiotNormal, drawableRadioSelected;
	
	private Drawable drawableMiddleNormal, drawableMiddleSelected;
	private Drawable drawableLeftNormal, drawableLeftSelected;
	private Drawable drawableRightNormal, drawableRightSelected;

	/**
	 * Arguments are passed through getInstance rather than constructor parameters, so the
	 * framework can recreate the fragment with its bundle.
	 */
	public surveyQuestionFragment() {
	}

	/**
	 * Packs every value into the argument bundle; onCreate reads them back under the same keys.
	 */
	public static surveyQuestionFragment getInstance(String title, String titleImgUrl, String survayID, String survayName, String surveyStatus, String thanksMessage, String alertTabName) {
		surveyQuestionFragment fragment = new surveyQuestionFragment();
		Bundle args = new Bundle();
		args.putString(BundleUtils.KEY_TOOLS_TITLE, title);
		args.putString(BundleUtils.KEY_TOOLS_IMG_URL, titleImgUrl);
		args.putString("survayID", survayID);
		args.putString("survayName", survayName);
		args.putString("SurveyStatus", surveyStatus);
		args.putString("ThanksMessage", thanksMessage);
		args.putString("alertTabName", alertTabName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			survayID = bundle.getString("survayID");
			SurveyName = bundle.getString("survayName");
			SurveyStatus = bundle.getString("SurveyStatus");
			ThanksMessage = bundle.getString("ThanksMessage");
			str_title = bundle.getString(BundleUtils.KEY_TOOLS_TITLE);
			str_title_img_url = bundle.getString(BundleUtils.KEY_TOOLS_IMG_URL);

			alertTabName = bundle.getString("alertTabName");

			soapServiceManager = SoapServiceManager.getInstance(getActivity());
			
			// The fetch starts before the view exists; with no network nothing is requested, the
			// screen stays empty and onViewCreated shows the offline message.
			if (NetworkConnection.isNetworkAvailable(getActivity())) {
				showProgressDialog("Please wait, Loading Questions...");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pSID", survayID);
				map.put("pDeviceID", Preferences.getString(PrefType.DEVICE_ID, getActivity()));
				map.put("pDeviceType", getString(R.string.device_type));
				map.put("pAppID", getString(R.string.app_id));
				map.put("pUniqueID", Installation.id(getActivity()));
				soapServiceManager.GetQuestion_Options(map ,callbackGetSurvey);
			}
		}

		// Static flag that stays set until onDestroy clears it, and is set even when no arguments
		// were given.
		HomeActivity.isINSurveyQuesFrg = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// With no container the fragment shows no view at all.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.layout_survey, container, false);
		findViews(view);
		return view;
	}

	/**
	 * Binds the buttons, title, flippers and progress views; the back button's selector is not set
	 * here but in prepareQuestionView once mCount passes zero.
	 */
	private void findViews(View view) {

		btn_center = (Button) view.findViewById(R.id.btn_countinue);
		btn_left=(Button) view.findViewById(R.id.btn_surveyback);
		btn_right=(Button) view.findViewById(R.id.btn_quit);
		setMiddleButtonSelector(btn_center);
		setRightButtonSelector(btn_right);
		
		findViewInBaseFragment(view);
		setDetailItemTitle(str_title, str_title_img_url, "");

		inflater = LayoutInflater.from(getActivity());

		question_Flipper = (ViewFlipper) view.findViewById(R.id.question_flipper);
		answer_Flipper = (ViewFlipper) view.findViewById(R.id.answers_flipper);
		percentage_ProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_percentage);
		txt_percentage = (TextView) view.findViewById(R.id.txt_percentage);

		
		textView_commom_details_survey_question = (TextView) view.findViewById(R.id.textView_commom_details_survey_question);
		textView_commom_details_survey_question.setText(com.jalbevo.uspdhub.utils.Utils.getHtmlText(SurveyName));
		textView_commom_details_survey_question.setVisibility(View.VISIBLE);
		textView_commom_details_survey_question.setTextColor(Preferences.getColor(PrefType.TITLE_BAR_COLOR, getActivity()));
		
		// Tapping the title area clicks the quit button, which opens the quit confirmation dialog.
		ll_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().findViewById(R.id.btn_quit).performClick();
			}
		});

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The button listeners are found through the activity's view tree, so they must be
		// attached after the fragment's layout is in place.
		super.onViewCreated(view, savedInstanceState);

		// Countinue/ Next button listener
		getActivity().findViewById(R.id.btn_countinue).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard first so it does not stay over the next question's views.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				performCountinueBtnListener();
			}
		});

		// Back Button Opertion
		getActivity().findViewById(R.id.btn_surveyback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				backBtnOperation();
			}
		});

		// Quit Button Operation
		getActivity().findViewById(R.id.btn_quit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});

		if (!NetworkConnection.isNetworkAvailable(getActivity())) {
			Utils.showDialog(getActivity(), Preferences.getString(PrefType.OnlineMessage, getActivity()));
		}
	}

	/**
	 * Drops any unsent choice for the current question, then refetches the whole question list so
	 * saved answers, including ones just posted, return; callbackSurveyBack steps mCount back by
	 * one.
	 */
	protected void backBtnOperation() {

		radio_ans = "";
		check_ans = "";
		if (list_checkAns != null)
			list_checkAns.clear();

		if (list_OptionId != null)
			list_OptionId.clear();

		qus_id = "";
		opt_id = "";
		
		// Needs a loaded list and mCount not past its end; for example with 5 questions and mCount
		// 3, the reply rebuilds question index 2.
		if (mainQuesList != null && mainQuesList.size() > 0 && (mainQuesList.size() >= mCount)) {
			isLastquestion = false;
			if (NetworkConnection.isNetworkAvailable(getActivity())) {
				showProgressDialog("Please wait...");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pSID", survayID);
				map.put("pDeviceID",Preferences.getString(PrefType.DEVICE_ID,getActivity()));
				// Sends the literal "Android" as the device type, where onCreate uses the
				// R.string.device_type resource.
				map.put("pDeviceType", "Android");
				map.put("pAppID", getResources().getString(R.string.app_id));
				map.put("pUniqueID", Installation.id(getActivity()));
				soapServiceManager.GetQuestion_Options(map, callbackSurveyBack);
			} else {
				Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reads the question at mCount and validates it as required only when getIsRequired is "True"
	 * in any case; any exception, such as a bad index, is printed and the click has no effect.
	 */
	protected void performCountinueBtnListener() {
		
		try{
			if (mainQuesList != null && mainQuesList.size() > 0) {
				Question question = mainQuesList.get(mCount);
				if (question.getIsRequired().equalsIgnoreCase(TAG_TRUE)) {
					checkValidation(question, true);
				} else {
					checkValidation(question, false);
				}
	
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A required question must pass its type's test, or its RequiredMessage is shown and the
	 * screen stays put; an optional question is sent as it stands, possibly empty, and sendAnsers
	 * decides whether empty skips. Unknown type codes do nothing.
	 */
	private void checkValidation(Question question, boolean flagIsAnswerRequred) {
		if (flagIsAnswerRequred) {
			if (question.getQuestionType().equalsIgnoreCase(TAG_FreeTextBoxes)) {

				if (isfreeTextBoxAnsered())
					sendFreeTextBoxAnswers();
				else
					showAlertDialog(question.getRequiredMessage(), false);

			} else if (question.getQuestionType().equalsIgnoreCase(TAG_CheckBoxes)) {
				if (isCheckBoxQuestionIsAnswersed(question)) {
					sendCheckBoxAnswers(question);
				} else {
					showAlertDialog(question.getRequiredMessage(), false);
				}

			} else if (question.getQuestionType().equalsIgnoreCase(TAG_RadioButtons)) {

				if (isRadioButtonAnswered())
					sendRadioButtonAnswers(question);
				else
					showAlertDialog(question.getRequiredMessage(), false);

			}
		} else {
			if (question.getQuestionType().equalsIgnoreCase(TAG_FreeTextBoxes)) {
				sendFreeTextBoxAnswers();
			} else if (question.getQuestionType().equalsIgnoreCase(TAG_CheckBoxes)) {
				sendCheckBoxAnswers(question);
			} else if (question.getQuestionType().equalsIgnoreCase(TAG_RadioButtons)) {
				sendRadioButtonAnswers(question);
			}
		}
	}

	/**
	 * Angle brackets become entities before sending. The option id prefers the preselected
	 * radioOptId over the listener's opt_id: saved option 12 preselected gives "12", but tapping
	 * option 13 clears radioOptId and sends "13".
	 */
	private void sendRadioButtonAnswers(Question question) {
		qus_id = question.getQuestion_id();
		
		if(radio_ans!=null){
			radio_ans = radio_ans.replaceAll("<","&lt;").replaceAll(">", "&gt;");
		}

		String tempId = "";
		if (!radioOptId.equals("")) {
			tempId = radioOptId;
		} else if (!opt_id.equals("")) {
			tempId = opt_id;
		}
		
		if(radio_ans!=null && tempId!=null)
		Log.v("ansers", radio_ans+ "---" +tempId);
		// Only the log line is guarded; the answer is sent either way.
		sendAnsers(radio_ans, qus_id, tempId);
	}

	private boolean isRadioButtonAnswered() {
		return radio_ans != null && radio_ans.length() > 0;
	}

	/**
	 * Joins checked option ids and texts in the order they were checked; for options 4 "Red" then
	 * 7 "Blue" it sends ids "4#yen;7" and text "Red#yen;Blue". Afterwards check_ans and qus_id are
	 * reset, but the lists are kept.
	 */
	private void sendCheckBoxAnswers(Question question) {

		qus_id = question.getQuestion_id();

		String tempOpt_id = "";

		// Multiple values are joined with the "#yen;" separator
		for (int i = 0, len = list_OptionId.size(); i < len; i++) {

			if (i == 0) {
				tempOpt_id = list_OptionId.get(i);
			} else {
				tempOpt_id = tempOpt_id + "#yen;" + list_OptionId.get(i);
			}

		}

		for (int i = 0, len = list_checkAns.size(); i < len; i++) {
			if (i == 0) {
				check_ans = list_checkAns.get(i);
			} else {
				check_ans += "#yen;" + list_checkAns.get(i);
			}
		}

		// With no boxes checked the text is forced empty, so sendAnsers treats it as a skipped or
		// cleared answer.
		if (list_OptionId.size() == 0) {
			check_ans = "";
		}

		sendAnsers(check_ans, qus_id, tempOpt_id);
		check_ans = "";
		qus_id = "";

	}

	/**
	 * AnswersCheckType "1" needs at least AnswersCheckCount boxes, "2" at most, "3" exactly; with
	 * count "2" and type "1", one box fails. Any other type returns false, and a non-numeric count
	 * throws, which performCountinueBtnListener catches.
	 */
	private boolean isCheckBoxQuestionIsAnswersed(Question question) {

		if (question.getAnswersCheckType().equalsIgnoreCase("1")) {
			return (list_checkAns.size() >= Integer.parseInt(question.getAnswersCheckCount())) ? true : false;
		} else if (question.getAnswersCheckType().equalsIgnoreCase("2")) {
			return (list_checkAns.size() <= Integer.parseInt(question.getAnswersCheckCount())) ? true : false;
		} else if (question.getAnswersCheckType().equalsIgnoreCase("3")) {
			return (list_checkAns.size() == Integer.parseInt(question.getAnswersCheckCount())) ? true : false;
		}

		return false;
	}

	/**
	 * The box's tag is "questionId,0", so the option id sent for free text is "0".
	 */
	private void sendFreeTextBoxAnswers() {

		if (editText != null) {
			// Apostrophes become spaces; ampersands and angle brackets are dropped before sending.
			String ans = editText.getText().toString().replace("'", " ").replace("&", "");
			
			String[] tag = editText.getTag().toString().split(",");
			ans = ans.replaceAll(">","");
			ans = ans.replaceAll("<","");
			ans = ans.replaceAll("'","");
			ans = ans.replaceAll("&","");
			sendAnsers(ans, tag[0], tag[1]);
		}
	}

	private boolean isfreeTextBoxAnsered() {
		// Whitespace-only input counts as unanswered.
		return (editText != null && editText.getText().toString().trim().length() > 0) ? true : false;
	}

	/**
	 * Quit confirmation: OK pops the back stack and broadcasts the change, Cancel only closes the
	 * dialog.
	 */
	protected void showAlertDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(alertTabName+" will be stopped, proceed?");

		builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				getActivity().getSupportFragmentManager().popBackStack();
				notifyDataChanged();
			}
		});
		
		builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.show();
		// The message view exists only once the dialog is shown, so it is centred after show().
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		dialog.show();
		
	}

	/**
	 * Shows the back button only past the first question and styles the centre button as a left
	 * button on the first one. It then resets isAnsweredQues, empties both flippers and rebuilds
	 * the question at mCount, creating txt_question once with a text size chosen by the
	 * tablet_name resource.
	 */
	private void prepareQuestionView(List<Question> questions_List) {

		if (mCount > 0) {
			((Button) getView().findViewById(R.id.btn_surveyback)).setVisibility(View.VISIBLE);
			setLeftButtonSelector(btn_left);
			setMiddleButtonSelector(btn_center);
		} else {
			((Button) getView().findViewById(R.id.btn_surveyback)).setVisibility(View.GONE);
			setLeftButtonSelector(btn_center);
		}

		isAnsweredQues = false;
		answer_Flipper.removeAllViews();
		question_Flipper.removeAllViews();
		if (txt_question == null) {
			txt_question = new TextView(getActivity());
			if(getString(R.string.tablet_name).equalsIgnoreCase("10tab")){
				txt_question.setTextSize(40);
			}else if(getString(R.string.tablet_name).equalsIgnoreCase("7tab")){
				txt_question.setTextSize(22);
			}else{
				txt_question.setTextSize(16);
			}
		}
		
		if ((questions_List != null) && (questions_List.size() > 0)) {
			
			try
			{
				Question question = questions_List.get(mCount);
				goQuestion(question, questions_List);
				
			}catch(ArrayIndexOutOfBoundsException e){
				// An ArrayIndexOutOfBoundsException from the lookup restarts at the first
				// question; any other exception is only printed, leaving the flippers empty.
				if ((questions_List != null) && (questions_List.size() > 0)) {
					mCount = 0;
					Question question = questions_List.get(mCount);
					goQuestion(question, questions_List);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
	}

	/**
	 * Builds the answer widgets for the question's type code; if mCount is the last index, for
	 * example 4 of 5, it marks the last question and relabels the continue button "Finish".
	 */
	private void goQuestion(Question que, List<Question> questions_List) {

		List<Options> option_List = que.getOptionsList();

		if (que.getQuestionType().equalsIgnoreCase(TAG_RadioButtons)) {

			createRadioButtonQuestions(que, option_List);
		} else if (que.getQuestionType().equalsIgnoreCase(TAG_CheckBoxes)) {

			createCheckBoxsQuestions(que, option_List);
		} else if (que.getQuestionType().equalsIgnoreCase(TAG_FreeTextBoxes)) {

			createFreeTextBoxesQuestions(que, option_List);
		}

		if (mCount == questions_List.size() - 1) {
			isLastquestion = true;
			((Button) getView().findViewById(R.id.btn_countinue)).setText("Finish");
		}

	}

	/**
	 * Prefills a saved answer, parsed as HTML, and marks the question answered; the tag
	 * "questionId,0" is later split by sendFreeTextBoxAnswers.
	 */
	private void createFreeTextBoxesQuestions(Question que, List<Options> option_List) {
		txt_question.setText(Utils.getHtmlText(que.getQuestion()));
		question_Flipper.addView(txt_question);

		if (params_edittext == null) {
			params_edittext = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params_edittext.setMargins(20, 20, 20, 20);
		}

		View view = inflater.inflate(R.layout.edit_layout, null);
		editText = (EditText) view.findViewById(R.id.ans_edit);
		editText.setBackgroundResource(R.drawable.shape_edittext_bg);
		
		GradientDrawable drawableNormal = Gradient.getRectAngleGradient(Color.WHITE, Color.WHITE, 3f, 2, Preferences.getColor(PrefType.APP_BG_COLOR, getActivity()));
		editText.setBackgroundDrawable(drawableNormal);

		if (!que.getSelectedAnswer().equals("")) {
			editText.setText(Utils.getHtmlText(que.getSelectedAnswer()));
			isAnsweredQues = true;
			Log.v(TAG, "edittest true");
		}
		// Only the two tablet variants change the text size; otherwise the layout's own size is
		// kept.
		if(getString(R.string.tablet_name).equalsIgnoreCase("10tab")){
			editText.setTextSize(34);
		}else if(getString(R.string.tablet_name).equalsIgnoreCase("7tab")){
			editText.setTextSize(28);
		}		
		editText.setTag(que.getQuestion_id() + "," + "0");

		answer_Flipper.addView(view);

	}

	/**
	 * New answer lists are created here, so choices from an earlier question are dropped; options
	 * with empty names get no box.
	 */
	private void createCheckBoxsQuestions(Question question, List<Options> option_List) {
		float scale = getResources().getDisplayMetrics().density;

		list_OptionId = new ArrayList<String>();
		list_checkAns = new ArrayList<String>();

		txt_question.setText(Utils.getHtmlText(question.getQuestion()));
		question_Flipper.addView(txt_question);

		if (params_checkbok == null) {
			params_checkbok = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Converts 10dp to pixels, rounding to nearest: at density 2.0, 10 * 2 + 0.5 = 20.5,
			// giving 20 px.
			params_checkbok.setMargins(0, (int) (10 * scale + 0.5f), 0, 0);
		}

		View view = inflater.inflate(R.layout.multi_layout, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.checkbox_layot);

		for (int i = 0, len = question.getOptionsList().size(); i < len; i++) {
			if (!question.getOptionsList().get(i).getOptionName().equals("")) {

				CheckBox check = new CheckBox(view.getContext());
				check.setLayoutParams(params_checkbok);
				
				 check.setPadding(check.getPaddingLeft() + (int)(10 * scale + 0.5f),
				 check.getPaddingTop(),
				 check.getPaddingRight(),
				 check.getPaddingBottom());

				check.setBackgroundColor(Color.TRANSPARENT);
				check.setText(Utils.getHtmlText(question.getOptionsList().get(i).getOptionName()));
				check.setTag(question.getQuestion_id() + "," + question.getOptionsList().get(i).getID());
				
				if(getString(R.string.tablet_name).equalsIgnoreCase("10tab")){
					check.setTextSize(30);
				}else if(getString(R.string.tablet_name).equalsIgnoreCase("7tab")){
					check.setTextSize(20);
				}
				
				// The listener is attached before the saved answer is applied below, so
				// setChecked(true) fires onCheckedChanged and prefilled choices enter
				// list_checkAns and list_OptionId.
				check.setOnCheckedChangeListener(this);

				// A saved answer holds several texts joined by "#yen;"; each is compared with the
				// option name ignoring spaces and case.
				String[] selectedAns_Array = question.getSelectedAnswer().split("#yen;");

				for (int j = 0; j < selectedAns_Array.length; j++) {

					Log.v("ServeyActivity", selectedAns_Array[j].replaceAll("//s+", "")+"");
					Log.v("ServeyActivity", question.getOptionsList().get(i).getOptionName().trim().replaceAll(" ", "")+"");
					
					
					
					if (selectedAns_Array[j].toString().trim().replaceAll(" ", "").equalsIgnoreCase(question.getOptionsList().get(i).getOptionName().toString().trim().replaceAll(" ", ""))) {
						check.setChecked(true);
						isAnsweredQues = true;
					}
				}
				
				
				setCheckBoxSelector(check);
				
				ll.addView(check);
				
			}// if
		}// for
		
		answer_Flipper.addView(view);
	}

	/**
	 * Resets the radio state, then adds one button per non-empty option; each button's view id is
	 * the option ID as an int, so checkedId in the listener maps back to it, and a non-numeric ID
	 * throws, which prepareQuestionView catches.
	 */
	private void createRadioButtonQuestions(Question que, List<Options> option_List) {

		radio_ans="";
		radioOptId = "";

		float scale = getResources().getDisplayMetrics().density;

		txt_question.setText(Utils.getHtmlText(que.getQuestion()));
		question_Flipper.addView(txt_question);

		if (params_radiobox == null) {
			params_radiobox = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params_radiobox.setMargins(0, (int) (10 * scale + 0.5f), 0, 0);
		}

		View view = inflater.inflate(R.layout.radio_layout, null);
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.group1);

		for (int l = 0, size = option_List.size(); l < size; l++) {
			if (!option_List.get(l).getOptionName().equals("")) {

				final RadioButton radioButton = new RadioButton(view.getContext());
				radioButton.setLayoutParams(params_radiobox);
				radioButton.setLayoutParams(params_radiobox);
				
				radioButton.setPadding(radioButton.getPaddingLeft() + (int)(10 * scale + 0.5f),
						radioButton.getPaddingTop(),
						radioButton.getPaddingRight(),
						radioButton.getPaddingBottom());
				
				setRadioSelector(radioButton);
				
				radioButton.setText(Utils.getHtmlText(option_List.get(l).getOptionName()));
				radioButton.setTag(que.getQuestion_id() + "," + option_List.get(l).getID());
				radioButton.setId(Integer.parseInt(que.getOptionsList().get(l).getID()));
				
				if(getString(R.string.tablet_name).equalsIgnoreCase("10tab")){
					radioButton.setTextSize(30);
				}else if(getString(R.string.tablet_name).equalsIgnoreCase("7tab")){
					radioButton.setTextSize(20);
				}
				
				radioGroup.addView(radioButton);
				
				// A saved answer matching the option name, ignoring spaces and case, is checked
				// here before the group listener exists, so the answer fields are filled directly
				// and radioOptId carries the option id.
				if (que.getSelectedAnswer().replaceAll(" ", "").equalsIgnoreCase(que.getOptionsList().get(l).getOptionName().replaceAll(" ", ""))) {
					radioGroup.check(radioButton.getId());
					radio_ans = (String) radioButton.getText();
					final String[] tag = radioButton.getTag().toString().split(",");
					qus_id = tag[0];
					radioOptId = tag[1];
					isAnsweredQues = true;
				}
			}
		}// for

		// Finds the button with checkedId and records its text and tag; clearing radioOptId makes
		// sendRadioButtonAnswers use opt_id.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
					if (btn.getId() == checkedId) {
						radioOptId = "";
						radio_ans = (String) btn.getText();
						String[] tag = btn.getTag().toString().split(",");
						qus_id = tag[0];
						opt_id = tag[1];
						break;
					}
				}
			}
		});

		answer_Flipper.addView(view);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		String[] tag = buttonView.getTag().toString().split(",");

		qus_id = tag[0];
		opt_id = tag[1];
		if (isChecked == true) {
			list_checkAns.add(buttonView.getText().toString());
			list_OptionId.add(opt_id);
		} else {
			list_checkAns.remove(buttonView.getText().toString());
			list_OptionId.remove(opt_id);
		}
	}

	/**
	 * Integer percentage, truncated: 2 of 3 gives 66%; if the count exceeds the list size the bar
	 * shows 0%.
	 */
	public void calculatePercentageCount(int answeredCount, int quesListSize) {
		if (quesListSize >= answeredCount) {
			int percantage = (answeredCount * 100) / quesListSize;
			percentage_ProgressBar.setProgress(percantage);
			txt_percentage.setText(String.valueOf(percantage) + "%");
		} else {
			percentage_ProgressBar.setProgress(0);
			txt_percentage.setText(String.valueOf(0) + "%");
		}
	}

	/**
	 * Picks one of four paths: the last question always ends with a completing insert unless its
	 * answer is empty and the bar still reads 0%; a prefilled question is sent even when cleared;
	 * a fresh non-empty answer is sent; a fresh empty answer skips to the next question without a
	 * server call.
	 */
	private void sendAnsers(final String ans, final String qus_id, final String opt_id) {

	//Is last question
		if (isLastquestion) {

			// Reads the percentage back from the label text with "%" removed, so "0" means the bar
			// still shows 0%.
			String percentage = ((TextView) getView().findViewById(R.id.txt_percentage)).getText().toString().replaceAll("%", "");
			if (ans.equals("") && percentage.equals("0")) {

				showAlertDialog("Answer at least one question.", false);
			} else {
				
				if(!ans.equals("") && !SurveyStatus.equals(TAG_SurveyStatus)){
					answeredCount++;
			}
				
				if (NetworkConnection.isNetworkAvailable(getActivity()))
					callInsertServiceCall(ans, qus_id, opt_id, TAG_TRUE);
				else
					Toast.makeText(getActivity(), "Please check the internet connection.", Toast.LENGTH_SHORT).show();

				isSelectedAtleastOneAnswers = false;
			}

		} else if(isAnsweredQues) {
			// Clearing a prefilled answer lowers answeredCount whatever SurveyStatus is, and the
			// empty answer is still sent.
			if (ans.equals("")) {
				answeredCount--;
				isSelectedAtleastOneAnswers = false;
			}
			
			callInsertServiceCall(ans, qus_id, opt_id, TAG_FALSE);
			isAnsweredQues = false;
			
		}
		else if(!ans.equals("")) {
			if (!SurveyStatus.equals(TAG_SurveyStatus)) {
				answeredCount++;
			}
			callInsertServiceCall(ans, qus_id, opt_id, TAG_FALSE);
		}
		else 
		{
			// Nothing was sent, so advance here instead of in the insert callback.
			mCount++;
			prepareQuestionView(mainQuesList);
			nextFlip(getActivity(), question_Flipper);
			nextFlip(getActivity(), answer_Flipper);
		}

	}

	//-------------------------------------------------

	private void nextFlip(FragmentActivity surveyActivity, ViewFlipper vf) {
		vf.setInAnimation(AnimationUtils.loadAnimation(surveyActivity, R.anim.go_next_in));
		vf.setOutAnimation(AnimationUtils.loadAnimation(surveyActivity, R.anim.go_next_out));
		vf.showNext();
	}

	/**
	 * Only the animations differ from nextFlip; both call showNext.
	 */
	private void previousFlip(FragmentActivity surveyActivity, ViewFlipper vf) {

		vf.setInAnimation(AnimationUtils.loadAnimation(surveyActivity, R.anim.go_previous_in));
		vf.setOutAnimation(AnimationUtils.loadAnimation(surveyActivity, R.anim.go_previous_out));
		vf.showNext();
	}

	//-----------------------------------------------------------------

	private void callInsertServiceCall(final String ans, final String qus_id, final String opt_id, final String isCompleted) {

		// Skipped once the fragment is detached; the progress dialog shown here is dismissed by
		// callbackInseartAns.
		if (getActivity() != null) {
			showProgressDialog("Please wait, Sending answers...");

			HashMap<String, String> map = new HashMap<String, String>();
			// "&" becomes "&amp;" in every answer text sent, whatever the question type.
			String answers = ans.replaceAll("&","&amp;");
			map.put("pDeviceID", Preferences.getString(PrefType.DEVICE_ID, getActivity()));
			map.put("pDeviceType", "Android");
			map.put("pAnswerTexts", answers);
			map.put("pOptionIDs", opt_id);
			map.put("pQID",qus_id);
			map.put("pAppID",getResources().getString(R.string.app_id));
			map.put("pSurveyID",survayID);
			map.put("pIsCompleted",isCompleted);
			map.put("pUniqueID", Installation.id(getActivity()));
			soapServiceManager.InsertSurveyAnswers(map, callbackInseartAns);	
		}
	}

	/**
	 * Message text is parsed as HTML; with isThanksMsg, OK also leaves the screen and broadcasts
	 * the change.
	 */
	private void showAlertDialog(String message, final boolean isThanksMsg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(Utils.getHtmlText(message));

		builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (isThanksMsg) {
					
					getActivity().getSupportFragmentManager().popBackStack();
					notifyDataChanged();

				}
			}
		});

		AlertDialog dialog = builder.show();
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		dialog.show();

	}

	/**
	 * Broadcasts ACTION_SURVEYBACK_INTENT through the activity, so it needs the fragment to be
	 * attached.
	 */
	protected void notifyDataChanged() {

		LogUtils.LOGI("notifyDataChanged", "notifiydatachanged");

		Intent intent_new_fav = new Intent(ACTION_SURVEYBACK_INTENT);
		getActivity().sendBroadcast(intent_new_fav);

	}

	/**
	 * Only the latest dialog is kept in mProgressDialog, so dismissProgressDialog closes that one.
	 */
	public void showProgressDialog(String message) {
		mProgressDialog = ProgressDialog.show(getActivity(), null, message);
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static flag set in onCreate.
		HomeActivity.isINSurveyQuesFrg = false;
	}

	/**
	 * Loads the normal image from the Checkbox preference and the selected image from the same URL
	 * with "_n_" replaced by "_s_". Both drawables are fields shared by all checkboxes, so
	 * whichever load finishes second builds this box's state drawable, and a later box can use
	 * images loaded for an earlier one.
	 */
	public void setCheckBoxSelector(final CheckBox checkBox) {

		Target normalTarget = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable arg0) {
				
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
		
				// Skips bitmaps that arrive after the fragment is detached.
				if(getActivity()!=null){
				drawableCheckNormal = new BitmapDrawable(getActivity().getResources(), bmp);
				
				if(drawableCheckNormal!=null && drawableCheckSeleted!=null){
					checkBox.setButtonDrawable(Selector.getCheckStaeDrawable(drawableCheckSeleted, drawableCheckNormal));
				}
				}
			}
			
			@Override
			public void onBitmapFailed(Drawable arg0) {
				
			}
		};

		Picasso.with(getActivity())
        .load(Preferences.getString(PrefType.Checkbox, getActivity()))
        .into(normalTarget);

		Target selectedTarget = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable arg0) {
				
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
				if(getActivity()!=null){
				drawableCheckSeleted = new BitmapDrawable(getActivity().getResources(), bmp);
				
				if(drawableCheckNormal!=null && drawableCheckSeleted!=null){
					checkBox.setButtonDrawable(Selector.getCheckStaeDrawable(drawableCheckSeleted, drawableCheckNormal));
				}
				}
			}
			
			@Override
			public void onBitmapFailed(Drawable arg0) {
				
			}
		};
		
			Picasso.with(getActivity())
	        .load(Preferences.getString(PrefType.Checkbox, getActivity()).replaceAll("_n_", "_s_"))
	        .into(selectedTarget);

		
	}
	
	/**
	 * Same two-image scheme as setCheckBoxSelector, using the RadioButtonImg preference and the
	 * radio drawable fields.
	 */
	public void setRadioSelector(final RadioButton radioButton) {

		Target normalTarget = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable arg0) {
				
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
				if(getActivity()!=null){
				drawableRadiotNormal = new BitmapDrawable(getActivity().getResources(), bmp);
				
				if(drawableRadiotNormal!=null && drawableRadioSelected!=null){
					radioButton.setButtonDrawable(Selector.getCheckStaeDrawable(drawableRadioSelected, drawableRadiotNormal));
				}
				}
			}
			
			@Override
			public void onBitmapFailed(Drawable arg0) {
				
			}
		};
		
		Picasso.with(getActivity())
		.load(Preferences.getString(PrefType.RadioButtonImg, getActivity()))
		.into(normalTarget);

		Target selectedTarget = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable arg0) {
				
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
				if(getActivity()!=null){
				drawableRadioSelected = new BitmapDrawable(getActivity().getResources(), bmp);
				
				if(drawableRadiotNormal!=null && drawableRadioSelected!=null){
					radioButton.setButtonDrawable(Selector.getCheckStaeDrawable(drawableRadioSelected, drawableRadiotNormal));
				}
				}
			}
			
			@Override
			public void onBitmapFailed(Drawable arg0) {
				
			}
		};
		
		Picasso.with(getActivity())
		.load(Preferences.getString(PrefType.RadioButtonImg, getActivity()).replaceAll("_n_", "_s_"))
		.into(selectedTarget);
		
		
	}
	
	/**
	 * Loads the Middle button images, normal and "_s_" variant, with Universal Image Loader and
	 * sets a selector background once both have arrived; these callbacks take resources from the
	 * button, so they do not depend on the activity.
	 */
	public void setMiddleButtonSelector(final Button button) {
		
		ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				drawableMiddleNormal = new BitmapDrawable(button.getResources(), loadedImage);
				
				if(drawableMiddleNormal!=null && drawableMiddleSelected !=null){
				button.setBackgroundDrawable(Selector.setSelectorDrawable(drawableMiddleSelected, drawableMiddleNormal));
				}
			}
		};
		
		imageLoader.loadImage(Preferences.getString(PrefType.Middle, getActivity()), Utils.configureOptions(), imageLoadingListener);
		
		imageLoader.loadImage(Preferences.getString(PrefType.Middle, getActivity()).replaceAll("_n_", "_s_"), Utils.configureOptions(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				drawableMiddleSelected = new BitmapDrawable(button.getResources(), loadedImage);
				
				if(drawableMiddleNormal!=null && drawableMiddleSelected !=null){
				button.setBackgroundDrawable(Selector.setSelectorDrawable(drawableMiddleSelected, drawableMiddleNormal));
				}
				
			}
		});
		
	}
	
	
	
	/**
	 * Same scheme as setMiddleButtonSelector with the LeftButton preference.
	 */
	public void setLeftButtonSelector(final Button button) {
		
		ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				drawableLeftNormal = new BitmapDrawable(button.getResources(), loadedImage);
				
				if(drawableLeftNormal!=null && drawableLeftSelected !=null){
				button.setBackgroundDrawable(Selector.setSelectorDrawable(drawableLeftSelected, drawableLeftNormal));
				}
			}
		};

		
		imageLoader.loadImage(Preferences.getString(PrefType.LeftButton, getActivity()), Utils.configureOptions(), imageLoadingListener);
		
		imageLoader.loadImage(Preferences.getString(PrefType.LeftButton, getActivity()).replaceAll("_n_", "_s_"), Utils.configureOptions(), new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				drawableLeftSelected = new BitmapDrawable(button.getResources(), loadedImage);
				
				if(drawableLeftNormal!=null && drawableLeftSelected !=null){
				button.setBackgroundDrawable(Selector.setSelectorDrawable(drawableLeftSelected, drawableLeftNormal));
				}
			}
		});
		
		
	}
	
	/**
	 * Same scheme as setMiddleButtonSelector with the RightButton preference.
	 */
	public void setRightButtonSelector(final Button button) {
		ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				drawableRightNormal = new BitmapDrawable(button.getResources(), loadedImage);
				
				if(drawableRightNormal!=null && drawableRightSelected !=null){
				button.setBackgroundDrawable(Selector.setSelectorDrawable(drawableRightSelected, drawableRightNormal));
				}
			}
		};

		
		imageLoader.loadImage(Preferences.getString(PrefType.RightButton, getActivity()), Utils.configureOptions(), imageLoadingListener);
		
		imageLoader.loadImage(Preferences.getString(PrefType.RightButton, getActivity()).replaceAll("_n_", "_s_"), Utils.configureOptions(), new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				drawableRightSelected = new BitmapDrawable(button.getResources(), loadedImage);
				
				if(drawableRightNormal!=null && drawableRightSelected !=null){
				button.setBackgroundDrawable(Selector.setSelectorDrawable(drawableRightSelected, drawableRightNormal));
				}
			}
		});
		
	}
	
	/**
	 * Handles the insert reply. "SUCCESS" in any case counts the insert, then advances to the next
	 * question or, on the last one, shows the thanks dialog; any other result is shown in a dialog
	 * and the question stays.
	 */
	NetworkCallback<Object> callbackInseartAns = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {

			
			try {

				dismissProgressDialog();

				if (object != null) {
					SoapObject obj = (SoapObject) object;

					String result = "";

					if (obj.hasProperty("InsertSurveyAnswersResult")) {
						result = obj.getProperty("InsertSurveyAnswersResult").toString();

						if (result.equalsIgnoreCase("SUCCESS")) {

							fildeAnsewerCount++;

							if (!isLastquestion && mainQuesList != null) {

								mCount++;
								prepareQuestionView(mainQuesList);
								nextFlip(getActivity(), question_Flipper);
								nextFlip(getActivity(), answer_Flipper);
							} else {
								showAlertDialog(ThanksMessage, true);
							}

							if(mainQuesList!=null){
							int quesListSize = mainQuesList.size();
							// While SurveyStatus is not "1" the percentage follows
							// answeredCount. Otherwise it follows fildeAnsewerCount, the number
							// of successful inserts in this fragment.
							if (!SurveyStatus.equalsIgnoreCase(TAG_SurveyStatus) && answeredCount <= quesListSize) {
								Log.v(TAG, "answered count = " + answeredCount);
								calculatePercentageCount(answeredCount, quesListSize);
							} else {
								if (quesListSize >= fildeAnsewerCount) {
									Log.v(TAG, "fildeAnsewerCount = " + fildeAnsewerCount);
									calculatePercentageCount(fildeAnsewerCount, quesListSize);
								}
							}
							}
						} else {

							Utils.showDialog(getActivity(), "" + result);
						}
					}

				} else {
					
					// A null reply has no result to check and is handled like a success: the
					// percentage is refreshed from answeredCount and the survey moves on.
					if(!SurveyStatus.equalsIgnoreCase(TAG_SurveyStatus) && mainQuesList!=null){
						int quesListSize = mainQuesList.size();
						if (answeredCount <= quesListSize) {
							int percantage = (answeredCount*100)/quesListSize;
							percentage_ProgressBar.setProgress(percantage);
							txt_percentage.setText(String.valueOf(percantage) + "%");
						}
					}
					
					if (!isLastquestion && mainQuesList != null) {

						mCount++;
						prepareQuestionView(mainQuesList);
						nextFlip(getActivity(), question_Flipper);
						nextFlip(getActivity(), answer_Flipper);
					} else {
						showAlertDialog(ThanksMessage, true);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {
			
			dismissProgressDialog();
		}
	};

	/**
	 * Back navigation reply: replaces the question list with the fresh one, steps mCount back one
	 * and rebuilds that question with its saved answer; for example mCount 3 becomes 2.
	 */
	NetworkCallback<Object> callbackSurveyBack = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {
dismissProgressDialog();
SoapObject obj = (SoapObject) object;
		

		List<Question>	list_questions = com.jalbevo.uspdhub.models.Question.collection(obj);
		
		if(list_questions!=null && list_questions.size()>0 ) {
			mainQuesList = list_questions;
			mCount--;
			// Restores the button label that goQuestion may have set to "Finish".
			if (mCount != mainQuesList.size()) {
				((Button) getView().findViewById(R.id.btn_countinue)).setText("Continue");
			}
			
			prepareQuestionView(mainQuesList);	
			
			previousFlip(getActivity(), question_Flipper);
			previousFlip(getActivity(), answer_Flipper);
			
			Log.v(TAG, "isAnsweredQues" + isAnsweredQues);
			// Revisiting a question that has a saved answer switches SurveyStatus away from "1",
			// so later progress follows answeredCount.
			if(isAnsweredQues){
				SurveyStatus = "2";
	}
			
			// Recounts answered questions from the fresh list, so the bar reflects the saved
			// answers rather than the local tally.
			answeredCount = 0;
			for(int i = 0,len = mainQuesList.size();i<len;i++){
				if(!mainQuesList.get(i).getSelectedAnswer().equalsIgnoreCase(""))
					answeredCount++;
			}
			
			if(mainQuesList.size() >= answeredCount)
			calculatePercentageCount(answeredCount, mainQuesList.size());
			
			
		}else{
			

			Utils.showCustomToast(getActivity(), "!Opps, please try again.");
		}
			

		
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {

			dismissProgressDialog();
	
			Utils.showCustomToast(getActivity(), "" + errorMessge);
			
		}
	};

	/**
	 * First load reply: builds the question at mCount, which starts at 0, and sets the initial
	 * percentage.
	 */
	NetworkCallback<Object> callbackGetSurvey = new NetworkCallback<Object>() {

		@Override
		public void onSuccess(Object object) {

			dismissProgressDialog();

			// Anything other than a SoapObject is ignored, leaving the screen without questions, and
			// so is a reply that comes after the screen is gone.
			if (object != null && object instanceof SoapObject && getView() != null) {
				SoapObject obj = (SoapObject) object;

				List<Question> list_questions = com.jalbevo.uspdhub.models.Question.collection(obj);

				if (list_questions != null && !list_questions.isEmpty()) {


					mainQuesList = list_questions;

					if (mainQuesList != null && mainQuesList.size() > 0) {

						prepareQuestionView(mainQuesList);
						// Answered questions are counted only when SurveyStatus is not "1".
						// answeredCount starts at 0 on this first load.
						if (!SurveyStatus.equalsIgnoreCase(TAG_SurveyStatus)) {

							int quesListSize = mainQuesList.size();
							for (int i = 0; i < quesListSize; i++) {
								if (!mainQuesList.get(i).getSelectedAnswer().equalsIgnoreCase(""))
									answeredCount++;
							}

							if (mainQuesList.size() >= answeredCount)
								calculatePercentageCount(answeredCount, mainQuesList.size());
						}
					}
				} else {
					// An empty list leaves the screen without questions.
					Toast.makeText(getActivity(), "There are no questions.", Toast.LENGTH_SHORT).show();
				}

			}
		
		}

		@Override
		public void onRunable(Runnable runnable) {

		}

		@Override
		public void onFailure(String errorMessge) {
			dismissProgressDialog();
		}
	};

	
}
