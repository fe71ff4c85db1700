/*
 * Collects a new patient's name, name letters, ID card number, nation, mobile number and SMS code,
 * then saves them through a chain of asynchronous requests. Leaving the name field starts a
 * name-letters lookup. Leaving the ID card field with 18 characters starts an ID card lookup that
 * fills the read-only gender and birth fields. Every request is tagged with a priority from 1 to
 * 4, and all replies arrive in onRequestFinished, which branches on that number. Two popup menus
 * report back through onActivityResult: request code 1 for name letters and 2 for nation.
 * Submitting runs validateForm and then sends the save request, which finishes the screen with
 * RESULT_OK on success.
 */
package com.valdania.genuserclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.valdania.api.request.MobileVerifyRequest;
import com.valdania.api.response.BaseResponse;
import com.valdania.api.SendMessageSimpleRequest;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.genuserclient.AppState;
import com.valdania.genuserclient.R;
import com.valdania.api.model.PatientInfo;
import com.valdania.genuserclient.api2.NameLettersApi;
import com.valdania.genuserclient.api2.PatientByIdCardApi;
import com.valdania.genuserclient.api2.SavePatientApi;
import com.valdania.genuserclient.request.IdCardRequest;
import com.valdania.genuserclient.request.PatientInfoRequest;
import com.valdania.genuserclient.request.UserNameRequest;
import com.valdania.genuserclient.response.LetterListResponse;
import com.valdania.genuserclient.response.PatientIdResponse;
import com.valdania.genuserclient.response.PatientInfoResponse;
import com.valdania.genuserclient.view.InputView;
import com.valdania.genuserclient.view.MenuScrollView;
import com.my.androidlib.http.ApiRequest;
import com.my.androidlib.http.HttpResult;
import com.my.androidlib.services.Coordinate;
import com.my.androidlib.util.StringUtils;
import com.my.androidlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Uses the inherited sendButton field and startCountdown method of ResendCodeActivity to drive the
 * SMS code button.
 */
public class AddPatientActivity extends ResendCodeActivity {

	/**
	 * 静态保存字段
	 */
	private static final String oldNameKey = AddPatientActivity.class.getName()
			+ ".OldName";
	/**
	 * These Bundle keys are prefixed with the class name; onSaveInstanceState writes them and
	 * initData reads them back.
	 */
	private static final String oldIdCardKey = AddPatientActivity.class
			.getName() + ".OldIDCard";
	private static final String nameLettersListKey = AddPatientActivity.class
			.getName() + ".NameLettersList";

	/**
	 * Each holds the field's text as it was when the field gained focus; on focus loss the current
	 * text is compared against it to decide whether a new lookup is needed. Both are saved across
	 * activity recreation.
	 */
	private String checkedName; // 获得焦点时输入的姓名
	private String checkedIdCard;// 获得焦点时输入的身份证

	private InputView nameInput;
	private InputView nameLettersInput;
	private InputView genderInput;
	private InputView birthInput;
	private InputView mobileInput;
	private InputView validateCodeInput;
	private InputView addressInput;
	private InputView idCardInput;
	private InputView nationInput;
 
	private View submitButton;

	/**
	 * Spellings offered in the popup when a lookup returns more than one; while null, clicks on
	 * the name-letters field do nothing. setFieldValue sets it to null whenever any field is given
	 * a blank value.
	 */
	private ArrayList<MenuScrollView.MenuItem> nameLetterOptions;

	/**
	 * Label colours: normal for a filled field and gray for an empty one, as applied by
	 * setFieldValue.
	 */
	private int normalTextColor;
	private int grayTextColor;

	@Override
	protected void initLayout() {
		// Read before setIdCardFieldStyle runs below, because that method applies grayTextColor.
		normalTextColor = getResources().getColor(R.color.text_color_1);
		grayTextColor = getResources().getColor(R.color.text_color_gray_light);
		super.initLayout();
		setContentView(R.layout.activity_add_patient);
		submitButton = findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(clickListener);
		nameInput = (InputView) findViewById(R.id.inv_name);
		TextView nameView = new TextView(this);
		nameView.setText(Html.fromHtml(getResources().getString(
				R.string.label_required_name)));
		setInputAttributes(nameInput, R.string.hint_require, Html
				.fromHtml(getResources()
						.getString(R.string.label_required_name)), 16);
		nameInput.setOnEventListener(inputEventListener);
		nameInput.setFocusable(true);
		nameLettersInput = (InputView) findViewById(R.id.inv_name_letters);
		// Name letters, gender and birth are read-only, gray-labelled fields filled by server
		// lookups instead of typing.
		setIdCardFieldStyle(nameLettersInput, R.string.label_name_require_letters);
		nameLettersInput.setHint("");
		nameLettersInput.setOnClickListener(clickListener);
		idCardInput = (InputView) findViewById(R.id.inv_idcard);
		idCardInput.setOnEventListener(inputEventListener);
		setInputAttributes(idCardInput, R.string.hint_require,
				Html.fromHtml(getResources().getString(
						R.string.label_required_idcard)), 18);
		idCardInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// Limits the ID card to 18 characters made of digits and X or x, matching the length-18
		// checks in the focus handler and validateForm.
		idCardInput.setMaxLengthAndChars(18, "0123456789xX");
		idCardInput.setFocusable(true);
		idCardInput.setDigits("Xx0123456789");
		idCardInput.setMaxLength(18);
		genderInput = (InputView) findViewById(R.id.inv_gender);
		setIdCardFieldStyle(genderInput, R.string.label_required_gender);
		birthInput = (InputView) findViewById(R.id.inv_birth);
		setIdCardFieldStyle(birthInput, R.string.label_required_birth);
		nationInput = (InputView) findViewById(R.id.inv_nation);
		nationInput.setOnClickListener(clickListener);
		nationInput.setLabel(Html.fromHtml(getResources().getString(
				R.string.label_required_nation)));
		// Nation is never typed: both a click and gaining focus open the nation popup.
		nationInput.setEditable(false);
		nationInput.setHint(R.string.hint_select);
		nationInput.setHintTextColor(R.color.text_color_blueandgreen);
		nationInput.setFocusable(false);
		nationInput.setOnEventListener(inputEventListener);
		mobileInput = (InputView) findViewById(R.id.inv_mobile);
		setInputAttributes(mobileInput, R.string.hint_require,
				Html.fromHtml(getResources().getString(
						R.string.label_required_mobile)), 11);
		mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobileInput.setFocusable(true);
		validateCodeInput = (InputView) findViewById(R.id.inv_validate_code);
		setInputAttributes(validateCodeInput, R.string.hint_require,
				Html.fromHtml(getResources().getString(
						R.string.label_required_validate_code)), 6);
		validateCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		validateCodeInput.setFocusable(true);
		// sendButton is the inherited field; a click on it requests an SMS code for the mobile
		// number.
		sendButton = findViewById(R.id.btn_resend_validatecode);
		sendButton.setOnClickListener(clickListener);
		addressInput = (InputView) findViewById(R.id.inv_address);
		setInputAttributes(addressInput, R.string.hint_optional,
				getResources().getString(R.string.label_optional_address), 50);
		addressInput.setFocusable(true);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		if (savedInstance != null) {
			checkedName = savedInstance.getString(oldNameKey);
			checkedIdCard = savedInstance.getString(oldIdCardKey);
			nameLetterOptions = savedInstance
					.getParcelableArrayList(nameLettersListKey);
		}
	}

	private void setInputAttributes(InputView inputView, int resId,
			CharSequence label, int maxLength) {
		inputView.setHint(resId);
		inputView.setLabel(label);
		inputView.setMaxLength(maxLength);
	}

	private void setIdCardFieldStyle(InputView inputView, int resId) {
		inputView.setLabel(resId);
		inputView.setHint(R.string.hint_idcard_identify);
		inputView.setLabelTextColor(grayTextColor);
		inputView.setEditable(false);
	}

 
	/**
	 * Identifies the clicked view by comparing it against the stored field references.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == nameLettersInput) {
				// The letters popup opens only after an earlier lookup returned several spellings.
				if (isNotFinishing() && nameLetterOptions != null) {
					showNameLettersPopup();
				}
			} else if (view == nationInput) {
				if (isNotFinishing()) {
					// Builds one menu item per AppState.ethnicGroups entry, using the same string
					// as title and as Coordinate value; the choice returns in onActivityResult
					// with request code 2.
					ArrayList<MenuScrollView.MenuItem> options = new ArrayList<MenuScrollView.MenuItem>();
					for (int x = 0; x < AppState.ethnicGroups.length; x++) {
						String key = AppState.ethnicGroups[x];
						MenuScrollView.MenuItem item = new MenuScrollView.MenuItem();
						Coordinate coordinate = new Coordinate();
						coordinate.setValue(key);
						item.setPayload(coordinate);
						item.setTitle(key);
						options.add(item);
					}
					Intent intent = new Intent(AddPatientActivity.this,
							PopupMenuActivity.class);
					int color = resources.getColor(R.color.text_color_1);
					intent.putExtra(PopupMenuActivity.DEFAULT_TEXT_COLOR, color);
					intent.putParcelableArrayListExtra(
							PopupMenuActivity.MENU_ITEM_LIST, options);
					startActivityForResult(intent, 2);
				}
			} else if (view == sendButton) {
				// Nothing is sent unless StringUtils.isMobilePhone accepts the trimmed number.
				if (StringUtils.isMobilePhone(mobileInput.getTrimText())) {
					requestValidateCode(mobileInput.getTrimText());
				}
			} else if (view == submitButton) {
				// If the form fails only because gender is still blank after a full ID card was typed,
				// the ID lookup runs with goCreate true, and its reply submits the patient once
				// the form passes.
				if (canDeliverResult() && validateForm()) {
					submitPatient();
				} else if (canDeliverResult()
						&& StringUtils.isBlank(genderInput.getTrimText())
						&& idCardInput.getTrimText().length() == 18) {
					checkIdCard(idCardInput.getTrimText(), true);
				}
			}
		}
	};

	/**
	 * Acts on focus loss by comparing with the snapshot taken on focus gain, so a field left
	 * unchanged triggers no new lookup. Example: with a snapshot of "" and typed "Wang", leaving
	 * the field clears the letters and requests letters for "Wang"; leaving it again without edits
	 * does nothing.
	 */
	private InputView.OnEventListener inputEventListener = new InputView.OnEventListener() {
		@Override
		public void onFocusChanged(InputView view, boolean hasFocus) {
			if (view == nameInput) {
				if (hasFocus) {
					checkedName = nameInput.getTrimText();
				} else {
					String name = nameInput.getTrimText();
					if (!name.equals(checkedName)) {
						setFieldValue(nameLettersInput, "");
						if (name.length() > 0) {
							requestNameLetters(name);
						}
					} else if (name.length() == 0) {
						setFieldValue(nameLettersInput, "");
					}
				}
			} else if (view == idCardInput) {
				if (hasFocus) {
					checkedIdCard = idCardInput.getTrimText();
				} else {
					String idCard = idCardInput.getTrimText();
					if (!idCard.equals(checkedIdCard)) {
						setFieldValue(genderInput, "");
						setFieldValue(birthInput, "");
						// Only a full 18-character number is looked up; shorter input just leaves
						// gender and birth blank.
						if (idCard.length() == 18) {
							checkIdCard(idCard, false);
						}
					} else if (idCard.length() == 0) {
						setFieldValue(genderInput, "");
						setFieldValue(birthInput, "");
					}
				}
			} else if (view == nationInput) {
				if (hasFocus) {
					// Gaining focus behaves like a click and opens the nation popup.
					clickListener.onClick(view);
				}
			}
		}
	};

	// 请求姓名字母
	private void requestNameLetters(String name) {
		// Priority 1 marks this as the name-letters request for onRequestFinished; nothing is sent
		// while canDeliverResult is false.
		if (canDeliverResult()) {
			UserNameRequest request = new UserNameRequest();
			request.setName(name);
			request.setPriority(1);
			final NameLettersApi api = new NameLettersApi(this);
			api.execute(request);
			showLoadingDefault(request);
		}
	}

	// 检测身份证
	private void checkIdCard(String idCard, boolean goCreate) {
		if (canDeliverResult()) {
			IdCardRequest request = new IdCardRequest();
			request.setIdCard(idCard);
			request.setPriority(2);
			// The goCreate flag travels on the request tag and is read back as a Boolean in the
			// priority 2 reply branch.
			request.setTag(goCreate);
			final PatientByIdCardApi api = new PatientByIdCardApi(this);
			api.execute(request);
			showLoadingDefault(request);
		}
	}

	// 发送验证码
	private void requestValidateCode(String mobile) {
		if (canDeliverResult()) {
			MobileVerifyRequest request = new MobileVerifyRequest();
			request.setMobile(mobile);
			// Priority 3 routes the reply to the SMS branch; the user type and usage values are
			// passed to the request as they are.
			request.setPriority(3);
			request.setUserType(1);
			request.setUsage("95");
			final SendMessageSimpleRequest api = new SendMessageSimpleRequest(
					this);
			api.execute(request);
			showLoadingDefault(request);
		}
	}

	private void setFieldValue(InputView inputView, String value) {
		inputView.setText(value);
		// A blank value grays the label and also sets nameLetterOptions to null, whichever field
		// is being cleared.
		if (StringUtils.isBlank(value)) {
			inputView.setLabelTextColor(grayTextColor);
			nameLetterOptions = null;
		} else {
			inputView.setLabelTextColor(normalTextColor);
		}
	}

	@Override
	protected void onRequestFinished(ApiRequest request, HttpResult result) {
		super.onRequestFinished(request, result);
		// Replies are told apart by the priority set when each request was built: 1 letters, 2 ID
		// card, 3 SMS code, 4 save.
		if (request.getPriority() == 1) {
			UserNameRequest nameRequest = (UserNameRequest) request;
			LetterListResponse response = new LetterListResponse();
			if (response.handleResponse(this, result)) {
				ArrayList<String> list = response.getLetters();
				// The first spelling is filled in at once; with two or more, the list is kept and
				// the popup opened so the user can pick another.
				setFieldValue(nameLettersInput, list.get(0));
				if (list.size() > 1 && isNotFinishing()) {
					nameLetterOptions = new ArrayList<MenuScrollView.MenuItem>();
					for (String key : list) {
						MenuScrollView.MenuItem item = new MenuScrollView.MenuItem();
						Coordinate coordinate = new Coordinate();
						coordinate.setValue(key);
						item.setPayload(coordinate);
						item.setTitle(key);
						nameLetterOptions.add(item);
					}
					showNameLettersPopup();
				}
			} else {
				// 获取失败时以姓名填入字母字段
				setFieldValue(nameLettersInput, nameRequest.getName());
				// Focus then moves on to the ID card field.
				idCardInput.requestFocus();
			}
		} else if (request.getPriority() == 2) {
			PatientInfoResponse response = new PatientInfoResponse();
			if (response.handleResponse(this, result)) {
				PatientInfo patient = response.getPatient();
				// A non-empty patient id means the card is already bound: only a toast is shown,
				// and gender and birth are not filled.
				if (patient.getPatientId().length() > 0) {
					ToastUtil.show(this, R.string.text_toast_patient_bound);
				} else {
					// Gender arrives as a code and is shown as its label via ApiConfig.sexLabel;
					// submitPatient turns it back into a code with sexCode.
					setFieldValue(genderInput, ApiConfig.sexLabel(patient
							.getPatientSex()));
					setFieldValue(birthInput, patient.getPatientBirth());
					boolean goCreate = (Boolean) request.getTag();
					// Only the lookup started by the submit button carries goCreate true; the form
					// is validated again now that gender and birth are filled.
					if (goCreate && canDeliverResult() && validateForm()) {
						submitPatient();
					}
				}
			} else {
				// A failed lookup clears gender and birth and returns focus to the ID card field.
				setFieldValue(genderInput, "");
				setFieldValue(birthInput, "");
				idCardInput.focusEditText();
			}
		} else if (request.getPriority() == 3) {
			BaseResponse response = new BaseResponse();
			if (response.handleResponse(this, result)) {
				ToastUtil.show(this,
						R.string.text_toast_send_sms_validate_code_ok);
				// startCountdown runs only after the SMS send succeeds.
				startCountdown();
			}
		} else if (request.getPriority() == 4) {
			// On a successful save, RESULT_OK tells the caller a patient was added and the screen
			// closes.
			PatientIdResponse response = new PatientIdResponse();
			if (response.handleResponse(this, result)) {
				ToastUtil.show(this, R.string.text_toast_add_patient_ok);
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	 

	/**
	 * Opens the letters popup with request code 1; both callers ensure nameLetterOptions is
	 * non-null first.
	 */
	private void showNameLettersPopup() {
		Intent intent = new Intent(AddPatientActivity.this,
				PopupMenuActivity.class);
		int color = resources.getColor(R.color.text_color_1);
		intent.putExtra(PopupMenuActivity.DEFAULT_TEXT_COLOR, color);
		intent.putParcelableArrayListExtra(PopupMenuActivity.MENU_ITEM_LIST,
				nameLetterOptions);
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 fills the chosen spelling and moves focus to the ID card; code 2 fills the nation
		// in black. A cancelled popup changes nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Coordinate coordinate = data
						.getParcelableExtra(PopupMenuActivity.DATA_KEY);
				setFieldValue(nameLettersInput, coordinate.getValue());
				idCardInput.requestFocus();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				Coordinate coordinate = data
						.getParcelableExtra(PopupMenuActivity.DATA_KEY);
				nationInput.setTvValueColor(R.color.black);
				nationInput.setText(coordinate.getValue());
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the focus snapshots and letter options under the class-prefixed keys that
		// initData reads back.
		super.onSaveInstanceState(outState);
		outState.putString(oldNameKey, checkedName);
		outState.putString(oldIdCardKey, checkedIdCard);
		outState.putParcelableArrayList(nameLettersListKey, nameLetterOptions);
	}

	/**
	 * True as soon as any one character from the class appears, covering ASCII and full-width
	 * punctuation. Example: "Li.Ming" matches on '.', while a name made only of letters does not.
	 */
	private boolean hasSpecialCharacters(String str) {
		String disallowedChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		return Pattern.compile(disallowedChars).matcher(str).find();
	}
	 
	/**
	 * Checks fields in screen order and stops at the first failure, focusing that field and
	 * usually showing a toast. Returns true only when name, letters, an 18-character ID card with
	 * gender and birth, nation, a valid phone and a 6-character code are all present.
	 */
	private boolean validateForm() {
		// 姓名必填之处理
		String nameText = nameInput.getTrimText();
		if (StringUtils.isBlank(nameText)) {
			nameInput.focusEditText();
			ToastUtil.show(this, R.string.text_toast_input_name);
			return false;
		}
		// 姓名特殊字符校验
		else if (hasSpecialCharacters(nameText)) {
			nameInput.focusEditText();
			ToastUtil.show(this, R.string.toast_no_special_characters);
			return false;
		}
		// Blank letters start a new lookup and the form fails here, so the user must submit again
		// once the reply fills the field.
		String nameLetters = nameLettersInput.getTrimText();
		if (StringUtils.isBlank(nameLetters)) {
			nameInput.focusEditText();
			requestNameLetters(nameInput.getTrimText());
		}
		if (StringUtils.isBlank(nameLetters)) {
			nameInput.focusEditText();
			return false;
		}

		// 身份证必填之处理
		String idCard = idCardInput.getTrimText();
		if (StringUtils.isBlank(idCard)) {
			idCardInput.focusEditText();
			ToastUtil.show(this, R.string.text_toast_input_IDCard);
			return false;
		} else if (idCard.length() != 18) {
			idCardInput.focusEditText();
			return false;
		} else if (StringUtils.isBlank(genderInput.getTrimText())) {
			idCardInput.focusEditText();
			ToastUtil.show(this, R.string.text_toast_input_IDCard);
			return false;
		} else if (StringUtils.isBlank(birthInput.getTrimText())) {
			idCardInput.focusEditText();
			ToastUtil.show(this, R.string.text_toast_input_IDCard);
			return false;
		}
		// A missing nation shows a toast but moves no focus.
		if (StringUtils.isBlank(nationInput.getTrimText())) {
			// 民族必填
			ToastUtil.show(this, R.string.text_toast_select_nation);
			return false;
		}
		String phoneText = mobileInput.getTrimText();
		if (!isValidPhone(phoneText)) {
			mobileInput.focusEditText();
			return false;
		}
		String validateCode = validateCodeInput.getTrimText();
		if (validateCode.length() != 6) {
			validateCodeInput.focusEditText();
			ToastUtil.show(this, R.string.text_toast_input_code);
			return false;
		}
		return true;
	}

	/**
	 * Shows its own toast for each failure. Accepts exactly 11 digits starting with 1:
	 * "13800000000" passes, while "23800000000" fails the last check.
	 */
	public boolean isValidPhone(String phone) {
		if (StringUtils.isBlank(phone)) {
			ToastUtil.show(this, R.string.text_toast_input_phone);
			return false;
		} else if (!StringUtils.isNumeric(phone)) {
			ToastUtil.show(this, R.string.text_toast_error_phone);
			return false;
		} else if (phone.length() != 11) {
			ToastUtil.show(this, R.string.text_toast_error_phone);
			return false;
		} else if (!phone.substring(0, 1).equals("1")) {
			ToastUtil.show(this, R.string.text_toast_error_phone);
			return false;
		}
		return true;
	}

	/**
	 * Builds the save request from trimmed field values, with relation set to "0" and gender
	 * converted back to a code; priority 4 routes the reply to the last branch of
	 * onRequestFinished.
	 */
	private void submitPatient() {
		PatientInfoRequest request = new PatientInfoRequest();
		PatientInfo patient = request.getPatient();
		patient.setPatientName(nameInput.getTrimText());
		patient.setNameLetter(nameLettersInput.getTrimText());
		patient.setRelation("0");
		patient.setCardId(idCardInput.getTrimText());
		patient.setPatientSex(ApiConfig.sexCode(genderInput.getTrimText()));
		patient.setPatientBirth(birthInput.getTrimText());
		patient.setPatientMobile(mobileInput.getTrimText());
		patient.setNational(nationInput.getTrimText());
		request.setVerifyCode(validateCodeInput.getTrimText());
		patient.setPatientAddr(addressInput.getTrimText());
		request.setPriority(4);
		final SavePatientApi api = new SavePatientApi(this);
		api.execute(request);
		showLoadingDefault(request);
	}
}
