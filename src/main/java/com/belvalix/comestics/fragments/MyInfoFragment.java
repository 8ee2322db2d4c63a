/*
 * Shows and edits a user profile made of five picked fields (gender, city, job, skin budget,
 * cosmetics budget) and three typed fields (name, phone, address). onCreateView binds the views,
 * fills them from the "first_pref" SharedPreferences through init(), and wires the click
 * listeners. Tapping a picked field starts InfoPickerActivity with a request code, and
 * onActivityResult writes the returned string back into the matching field. On save, all eight
 * fields must be non-empty; the values are then stored back into the same preferences, posted to
 * the server with AsyncHttpClient, and the host activity is finished.
 */
package com.belvalix.comestics.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalix.comestics.entity.ServerEntity;
import com.belvalix.comestics.InfoPickerActivity;
import com.belvalix.comestics.R;
import com.belvalix.comestics.entity.CosmeticsApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Built through newInstance or the empty constructor. All view fields are bound in onCreateView,
 * so onActivityResult and the listeners depend on that method having run first.
 */
public class MyInfoFragment extends Fragment {
    /**
     * Argument-bundle key under which newInstance stores the user id.
     */
    public static final String EXTRA_USER_ID = "User_ID";
    /**
     * Static, so it holds the id from the most recent newInstance call and is shared by every
     * instance of this class.
     */
    static int id;
    TextView mTitleText;
    ImageButton mSaveButton;
    TextView mWarnText;
    /**
     * Copied from CosmeticsApplication.sTypeface when the fragment object is constructed, so a
     * later change to that static does not reach this instance.
     */
    Typeface mTypeface = CosmeticsApplication.sTypeface;
    /**
     * The save handler also opens the literal "first_pref", so both places read and write the same
     * preferences file.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * The first five fields are filled only through the picker or from preferences; onCreateView
     * removes their key listeners. Name, address and phone stay typeable.
     */
    EditText mGender;
    EditText mCity;
    EditText mJob;
    EditText mSkinBudget;
    EditText mCosmeticsBudget;
    EditText mName;
    EditText mAddress;
    EditText mPhone;
    /**
     * Tappable rows around the five picked fields; each one routes to the same picker as its value
     * field through infoTextClickListener.
     */
    LinearLayout mGenderTextView;
    LinearLayout mCityTextView;
    LinearLayout mJobTextView;
    LinearLayout mSkinBudgetTextView;
    LinearLayout mCosmeticsBudgetTextView;


    /**
     * Each constant is passed as the request code to startActivityForResult and matched again in
     * onActivityResult, so the five values must stay distinct.
     */
    public static final int GENDER = 0;
    public static final int CITY = 1;
    public static final int JOB = 2;
    public static final int SKIN = 3;
    public static final int COSMETICS = 4;

    /**
     * Working copies of the profile. init() loads them, onCreateView shows them, and the save
     * handler overwrites them from the fields. Their preference keys are the same names, with cos
     * and skin holding the two budgets and addr the address.
     */
    String gender;
    String city;
    String job;
    String cos;
    String skin;
    String name;
    String phone;
    String addr;

    /**
     * Boxes userid to an Integer and stores it under EXTRA_USER_ID in the fragment arguments. It
     * also writes the value to the static id field before returning the new fragment.
     */
    public static MyInfoFragment newInstance(int userid) {
        // create argument bundle
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_USER_ID, userid);
        id = userid;
        // create a new my info fragment
        MyInfoFragment f = new MyInfoFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so any setup
     * has to go through arguments rather than constructor parameters.
     */
    public MyInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
    }


    /**
     * Resolves a picker result by request code. A canceled result breaks out early and leaves the
     * field unchanged. Otherwise the returned string is read from the extra for that field, such
     * as "GenderFragment_EXTRA" for GENDER, and the field's text color is reset. If save has
     * already been pressed, setText also fires the field's TextWatchers, which recolor the label
     * at once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case GENDER:
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                String gender = intent.getExtras().getString("GenderFragment_EXTRA");
                mGender.setText(gender);
                mGender.setTextColor(Color.parseColor("#F6B2A7"));

                break;
            case CITY:
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                String city = intent.getExtras().getString("CityFragment_EXTRA");
                mCity.setText(city);
                mCity.setTextColor(Color.parseColor("#F6B2A7"));

                break;
            case JOB:
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                String job = intent.getExtras().getString("JobFragment_EXTRA");
                mJob.setText(job);
                mJob.setTextColor(Color.parseColor("#F6B2A7"));

                break;
            case SKIN:
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                String skinBudget = intent.getExtras().getString("SkinBudgetFragment_EXTRA");
                mSkinBudget.setText(skinBudget);
                mSkinBudget.setTextColor(Color.parseColor("#F6B2A7"));

                break;
            case COSMETICS:
                if (resultCode == Activity.RESULT_CANCELED)
                    break;
                String cosmeticsBudget = intent.getExtras().getString("CosmeticsBudgetFragment_EXTRA");
                mCosmeticsBudget.setText(cosmeticsBudget);
                mCosmeticsBudget.setTextColor(Color.parseColor("#F6B2A7"));

                break;

        }
    }

    /**
     * Reads all eight profile values, defaulting each missing key to "". A profile that was never
     * saved therefore shows empty fields and fails the save check until every value is filled.
     */
    private void init() {
        SharedPreferences pref = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        gender = pref.getString("gender", "");
        city = pref.getString("city", "");
        job = pref.getString("job", "");
        cos = pref.getString("cos", "");
        skin = pref.getString("skin", "");
        name = pref.getString("name", "");
        phone = pref.getString("phone", "");
        addr = pref.getString("addr", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {


        // attachToRoot is false because the fragment framework adds the returned view to the
        // parent itself.
        View v = inflater.inflate(R.layout.fragment_my_info, parent, false);

        mGender = (EditText) v.findViewById(R.id.gender_value);
        // Without a key listener the keyboard cannot change the text, but clicks still arrive;
        // those go to infoTextClickListener.
        mGender.setKeyListener(null);

        mCity = (EditText) v.findViewById(R.id.city_value);
        mCity.setKeyListener(null);

        mJob = (EditText) v.findViewById(R.id.job_value);
        mJob.setKeyListener(null);

        mSkinBudget = (EditText) v.findViewById(R.id.skin_budget_value);
        mSkinBudget.setKeyListener(null);

        mCosmeticsBudget = (EditText) v.findViewById(R.id.cosmetics_budget_value);
        mCosmeticsBudget.setKeyListener(null);

        // The five picked fields share one text color, and the three typed fields below use a
        // second one.
        mCity.setTextColor(Color.parseColor("#F6B2A7"));
        mJob.setTextColor(Color.parseColor("#F6B2A7"));
        mSkinBudget.setTextColor(Color.parseColor("#F6B2A7"));
        mCosmeticsBudget.setTextColor(Color.parseColor("#F6B2A7"));
        mGender.setTextColor(Color.parseColor("#F6B2A7"));
        mWarnText = (TextView) v.findViewById(R.id.warn_text);

        mName = (EditText) v.findViewById(R.id.info_name);
        mPhone = (EditText) v.findViewById(R.id.info_phone);
        mAddress = (EditText) v.findViewById(R.id.info_address);
        mName.setTextColor(Color.parseColor("#2BB8A9"));
        mPhone.setTextColor(Color.parseColor("#2BB8A9"));
        mAddress.setTextColor(Color.parseColor("#2BB8A9"));
        // Must run before the setText calls below; otherwise the fields would show the member
        // strings before they hold stored values.
        init();
        mGender.setText(gender);
        mCity.setText(city);
        mJob.setText(job);
        mSkinBudget.setText(skin);
        mCosmeticsBudget.setText(cos);
        mName.setText(name);
        mPhone.setText(phone);
        mAddress.setText(addr);


        mGender.setTypeface(mTypeface);
        mCity.setTypeface(mTypeface);
        mJob.setTypeface(mTypeface);
        // The two budget fields and the phone field use CosmeticsApplication.eTypeface, while the
        // other fields and labels use mTypeface.
        mSkinBudget.setTypeface(CosmeticsApplication.eTypeface);
        mCosmeticsBudget.setTypeface(CosmeticsApplication.eTypeface);
        mWarnText.setTypeface(mTypeface);

        mName.setTypeface(mTypeface);
        mPhone.setTypeface(CosmeticsApplication.eTypeface);
        mAddress.setTypeface(mTypeface);

        // Tapping one of the typed fields turns its cursor on; no code here turns it off again.
        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mName.setCursorVisible(true);
            }
        });
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhone.setCursorVisible(true);
            }
        });
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddress.setCursorVisible(true);
            }
        });

        // The six labels paired with profile fields are declared final so the anonymous
        // TextWatchers in the save handler can recolor them.
        TextView t1 = (TextView) v.findViewById(R.id.t1);
        t1.setTypeface(mTypeface);
        final TextView genderText = (TextView) v.findViewById(R.id.genderText);
        genderText.setTypeface(mTypeface);
        final TextView jobText = (TextView) v.findViewById(R.id.jobText);
        jobText.setTypeface(mTypeface);
        final TextView cityText = (TextView) v.findViewById(R.id.cityText);
        cityText.setTypeface(mTypeface);

        final TextView skinText = (TextView) v.findViewById(R.id.skinText);
        skinText.setTypeface(mTypeface);
        final TextView cosText = (TextView) v.findViewById(R.id.cosText);
        cosText.setTypeface(mTypeface);

        TextView t7 = (TextView) v.findViewById(R.id.t7);
        t7.setTypeface(mTypeface);
        TextView t8 = (TextView) v.findViewById(R.id.t8);
        t8.setTypeface(mTypeface);

        final TextView nameText = (TextView) v.findViewById(R.id.nameText);
        nameText.setTypeface(mTypeface);
        final TextView phoneText = (TextView) v.findViewById(R.id.phoneText);
        phoneText.setTypeface(mTypeface);
        final TextView addressText = (TextView) v.findViewById(R.id.addressText);
        addressText.setTypeface(mTypeface);

        mGenderTextView = (LinearLayout) v.findViewById(R.id.gender_text_info_fragment);

        mCityTextView = (LinearLayout) v.findViewById(R.id.city_text_info_fragment);

        mJobTextView = (LinearLayout) v.findViewById(R.id.job_text_info_fragment);

        mSkinBudgetTextView = (LinearLayout) v.findViewById(R.id.skin_text_info_fragment);

        mCosmeticsBudgetTextView = (LinearLayout) v.findViewById(R.id.cosmetics_text_info_fragment);

        mTitleText = (TextView) v.findViewById(R.id.title_header);
        mTitleText.setTypeface(mTypeface);

        mSaveButton = (ImageButton) v.findViewById(R.id.save_button_header);


        mTitleText.setText("我的信息");
        // Validates and saves. It attaches watchers, marks the current empty fields, then either
        // shows the warning or stores, uploads and finishes.
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Watchers are attached only inside this click, so labels start following edits
                // only after the first save attempt. Each further click adds one more watcher per
                // field, and every watcher applies the same color rule.
                mName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // An empty field gives its label the marking color, and any text restores
                        // the neutral color. For example, clearing the name field marks nameText,
                        // and typing one character unmarks it.
                        if (editable.length() == 0) {
                            nameText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            nameText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                mAddress.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() == 0) {
                            addressText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            addressText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                mPhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() == 0) {
                            phoneText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            phoneText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                mGender.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() == 0) {
                            genderText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            genderText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                mJob.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() == 0) {
                            jobText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            jobText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                mCity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() == 0) {
                            cityText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            cityText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                mSkinBudget.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() == 0) {
                            skinText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            skinText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                mCosmeticsBudget.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() == 0) {
                            cosText.setTextColor(Color.parseColor("#8D1C48"));
                        } else {
                            cosText.setTextColor(Color.parseColor("#B3B3B3"));
                        }
                    }

                });
                // The watchers react only to later changes, so fields that are already empty are
                // marked directly here.
                if (mName.getText().toString().equals("")) {
                    nameText.setTextColor(Color.parseColor("#8D1C48"));
                }
                if (mPhone.getText().toString().equals("")) {
                    phoneText.setTextColor(Color.parseColor("#8D1C48"));
                }
                if (mAddress.getText().toString().equals("")) {
                    addressText.setTextColor(Color.parseColor("#8D1C48"));
                }

                if (mGender.getText().toString().equals("")) {
                    genderText.setTextColor(Color.parseColor("#8D1C48"));
                }
                if (mCity.getText().toString().equals("")) {
                    cityText.setTextColor(Color.parseColor("#8D1C48"));
                }
                if (mJob.getText().toString().equals("")) {
                    jobText.setTextColor(Color.parseColor("#8D1C48"));
                }
                if (mSkinBudget.getText().toString().equals("")) {
                    skinText.setTextColor(Color.parseColor("#8D1C48"));
                }
                if (mCosmeticsBudget.getText().toString().equals("")) {
                    cosText.setTextColor(Color.parseColor("#8D1C48"));
                }
                // The non-short-circuit | evaluates all eight checks and then gives the same
                // result as ||. A single empty field is enough to show mWarnText and skip saving.
                if (mGender.getText().toString().equals("") | mCity.getText().toString().equals("") | mJob.getText().toString().equals("") | mSkinBudget.getText().toString().equals("") | mCosmeticsBudget.getText().toString().equals("") | mName.getText().toString().equals("") | mPhone.getText().toString().equals("") | mAddress.getText().toString().equals("")) {
                    mWarnText.setVisibility(View.VISIBLE);
                } else {
                    // All fields are filled. The member copies are refreshed from the views before
                    // they are written, so the preferences and the request carry the same values.
                    SharedPreferences pref = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor infoEdit = pref.edit();
                    gender = mGender.getText().toString();
                    city = mCity.getText().toString();
                    job = mJob.getText().toString();
                    cos = mCosmeticsBudget.getText().toString();
                    skin = mSkinBudget.getText().toString();
                    name = mName.getText().toString();
                    phone = mPhone.getText().toString();
                    addr = mAddress.getText().toString();
                    // city is stored as "province city"
                    String[] str = city.split(" ");

                    infoEdit.putString("gender", gender);
                    infoEdit.putString("city", city);
                    infoEdit.putString("job", job);
                    infoEdit.putString("cos", cos);
                    infoEdit.putString("skin", skin);
                    infoEdit.putString("name", name);
                    infoEdit.putString("phone", phone);
                    infoEdit.putString("addr", addr);
                    // commit() writes synchronously, so the preferences are updated before the
                    // upload starts and whatever the server replies.
                    infoEdit.commit();

                    SharedPreferences identity = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                    // The server-side user id is read from the "system_id_copy" key of the same
                    // file and is null when that key is absent.
                    String userID = identity.getString("system_id_copy", null);
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("id", userID);
                    params.put("RealName", name);
                    params.put("NickName", name);
                    // Year is taken from the "year" key and falls back to "1990". SkinID is always
                    // "1", and the name is sent as both RealName and NickName.
                    params.put("Year", pref.getString("year", "1990"));
                    params.put("SkinID", "1");
                    // Uses the split from above. For "X Y", Province is "X" and City is "Y". For
                    // "X", which has no space, City is "". For "X Y Z", Province is "X", City is
                    // "Y", and "Z" is not sent.
                    params.put("Province", str[0]);
                    if (str.length > 1)
                        params.put("City", str[1]);
                    else
                        params.put("City", "");
                    params.put("Address", addr);
                    params.put("Profession", job);
                    // That exact label is replaced with "10000" for the request only. The
                    // preferences were already committed with the label, but the skin and cos
                    // members now hold "10000".
                    if (skin.equals("壕"))
                        skin = "10000";
                    params.put("SkinCareBudget", skin);
                    if (cos.equals("壕"))
                        cos = "10000";
                    params.put("CosmeticsBudget", cos);
                    params.put("Gender", gender);
                    params.put("PhoneNO", phone);


                    // The URL is ServerEntity.IP followed by the servlet path, and the post runs
                    // asynchronously. Only onSuccess is overridden, which decodes the body as
                    // UTF-8 and logs it, so failures get the library's default handling.
                    client.post(ServerEntity.IP + "/cosmeticsandroid/servlet/submitUserInfo", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            try {
                                String response = new String(responseBody, "UTF-8");
                                Log.i("response", response);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    });


                    // Runs right after the request is queued, without waiting for the server's
                    // reply.
                    getActivity().finish();

                }

            }
        });
        // Row and value view for each picked field share one listener, which sorts the click by
        // view id.
        mGenderTextView.setOnClickListener(infoTextClickListener);
        mCityTextView.setOnClickListener(infoTextClickListener);
        mJobTextView.setOnClickListener(infoTextClickListener);
        mSkinBudgetTextView.setOnClickListener(infoTextClickListener);
        mCosmeticsBudgetTextView.setOnClickListener(infoTextClickListener);
        mGender.setOnClickListener(infoTextClickListener);
        mCity.setOnClickListener(infoTextClickListener);
        mJob.setOnClickListener(infoTextClickListener);
        mSkinBudget.setOnClickListener(infoTextClickListener);
        mCosmeticsBudget.setOnClickListener(infoTextClickListener);
        // back button for return

        mBackButton = (ImageButton) v.findViewById(R.id.back_button_header);
        // Finishes the host activity without saving, so edits to the typed fields are not stored.
        // Fields filled from the picker are not stored either.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        return v;
    }

    /**
     * Initialized when the fragment object is constructed, so it already exists when onCreateView
     * attaches it. The Intent member is rebuilt on each matching click, and an unmatched id leaves
     * it unchanged.
     */
    View.OnClickListener infoTextClickListener = new View.OnClickListener() {
        Intent intent = null;

        @Override
        public void onClick(View v) {
            // Paired case labels let the row and its value view open the same picker. The string
            // put under "INFO_PICKER_ACTIVITY_TYPE" tells InfoPickerActivity which list to show,
            // and the request code tells onActivityResult which field to fill.
            switch (v.getId()) {
                case R.id.gender_text_info_fragment:
                case R.id.gender_value:
                    intent = new Intent(getActivity(), InfoPickerActivity.class);
                    intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "gender");
                    startActivityForResult(intent, GENDER);
                    break;

                case R.id.job_text_info_fragment:
                case R.id.job_value:
                    intent = new Intent(getActivity(), InfoPickerActivity.class);
                    intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "job");
                    startActivityForResult(intent, JOB);
                    break;
                case R.id.city_text_info_fragment:
                case R.id.city_value:
                    intent = new Intent(getActivity(), InfoPickerActivity.class);
                    intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "city");
                    startActivityForResult(intent, CITY);
                    break;
                case R.id.skin_text_info_fragment:
                case R.id.skin_budget_value:
                    intent = new Intent(getActivity(), InfoPickerActivity.class);
                    intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "skin");
                    startActivityForResult(intent, SKIN);
                    break;
                case R.id.cosmetics_text_info_fragment:
                case R.id.cosmetics_budget_value:
                    intent = new Intent(getActivity(), InfoPickerActivity.class);
                    intent.putExtra("INFO_PICKER_ACTIVITY_TYPE", "cosmetics");
                    startActivityForResult(intent, COSMETICS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Assigned in onCreateView and used only for the back click.
     */
    ImageButton mBackButton;


}
