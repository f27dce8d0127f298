/*
 * Drives a train-related form whose visible fields, required choices and posted keys all depend on
 * the static MainActivity.page_type (3, 4 or 5). On creation it shows or hides inputs and fires up
 * to three GET requests that fill parallel name/id lists for sub-categories, train numbers and
 * stations; spinner and autocomplete listeners copy the chosen name and id into fields. Submit
 * checks those ids against their placeholder sentinels, then posts one JSON body built from the
 * same fields. Camera capture passes its file path through Suggestion_Activity.pictureImagePath
 * and turns the photo into the Base64 string sent as the image.
 */
package com.ralnevio.surakshit_safar_grp.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.tapadoo.alerter.Alerter;
import com.ralnevio.surakshit_safar_grp.Activity.Complain_Activity;
import com.ralnevio.surakshit_safar_grp.Activity.MainActivity;
import com.ralnevio.surakshit_safar_grp.Activity.Suggestion_Activity;
import com.ralnevio.surakshit_safar_grp.CustomeView.General_Dialog;
import com.ralnevio.surakshit_safar_grp.R;
import com.ralnevio.surakshit_safar_grp.helper.ApplicationPreferences;
import com.ralnevio.surakshit_safar_grp.helper.GRP_Application;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-page form state lives in instance fields that the network callbacks, view listeners and
 * submit_api all read and write on the main thread.
 */
public class Suggestion_train_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    /**
     * Keys under which newInstance stores its two string arguments in the fragment's Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set by getOutputMediaFile to "file:" followed by the absolute path of the file it builds.
     */
    private static String mCurrentPhoto;
    /**
     * Request code passed to startActivityForResult when launching the camera.
     */
    private static final int REQUEST_CAMERA = 0;
    Calendar now;
    String mCurrentPhotoPath;
    private Uri outputFileUri;
    /**
     * Parallel with list_Complaint_id: the name at index i belongs to the id at index i, and index
     * 0 holds the placeholder prompt with id "0".
     */
    ArrayList<String> list_Complaint = new ArrayList<>();
    ArrayList<String> list_Complaint_id = new ArrayList<>();

    /**
     * Parallel train lists filled by get_train_no; index 0 is the "Select Train No" placeholder
     * with id "0".
     */
    ArrayList<String> list_train_no = new ArrayList<>();
    ArrayList<String> list_train_no_id = new ArrayList<>();

    /**
     * Parallel station lists filled by get_railway_station; index 0 is the placeholder with id
     * "00", not "0".
     */
    ArrayList<String> list_railway_station = new ArrayList<>();
    ArrayList<String> list_railway_station_id = new ArrayList<>();


    /**
     * Base64 JPEG of the last captured photo, set in onCaptureImageResult; stays empty if no photo
     * is taken and is posted as Image only for page type 5.
     */
    String imagepath1 = "";
    String Complaint = "";
    /**
     * "0" is the not-chosen sentinel that onClick checks; the spinner listener overwrites it with
     * the id at the selected index.
     */
    String Complaint_id = "0";
    /**
     * Placeholder text for the sub-category list, also reused as the warning toast when no type is
     * chosen.
     */
    String select_complain = "Type of Suggestion";
    /**
     * Placeholder used instead of select_complain when page_type is 3.
     */
    String select_complain_con = "Confidential Complaint";

    /**
     * Placeholder and toast text for trains; train_no_id keeps the sentinel "0" until a real row
     * is selected.
     */
    String select_train_no = "Select Train No";
    String train_no = "";
    String train_no_id = "0";

    String railway_station = "";
    /**
     * Stations use "00" as their unselected sentinel, so checks compare against "00" rather than
     * "0".
     */
    String railway_station_id = "00";
    String select_railway_station = "Select Railway Station";

    TextView txt_submit;
    private EditText edt_your_suggestion, edt_brief_detail;
    LinearLayout lin_type_of_complain;
    private Spinner spinner_type_of_complain, spinner_trin_no;
    private ImageView img_type_of_complain, img_trin_no;
    AutoCompleteTextView autoComplete_railway_station;
    TextInputLayout input_your_suggestion, input_brief_detail;
    ImageView img_image;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public Suggestion_train_Fragment() {
    }

    /**
     * Builds the fragment with both strings placed in its arguments Bundle under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static Suggestion_train_Fragment newInstance(String param1, String param2) {
        Suggestion_train_Fragment fragment = new Suggestion_train_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout and hands the root to init, which binds views and starts the data loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.suggestion_train, container, false);
        init(view);
        return view;
    }

    /**
     * Binds views, adjusts visibility and hints per page_type, and starts only the list loads that
     * page needs; any other page_type value binds the views but loads nothing.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void init(View mView) {
        edt_your_suggestion = mView.findViewById(R.id.edt_your_suggestion);
        edt_brief_detail = mView.findViewById(R.id.edt_brief_detail);
        input_brief_detail = mView.findViewById(R.id.input_brief_detail);
        txt_submit = mView.findViewById(R.id.txt_submit);
        lin_type_of_complain = mView.findViewById(R.id.lin_type_of_complain);
        spinner_type_of_complain = mView.findViewById(R.id.spinner_type_of_complain);
        spinner_trin_no = mView.findViewById(R.id.spinner_trin_no);
        img_image = mView.findViewById(R.id.img_image);
        img_image.setOnClickListener(this);
        input_your_suggestion = mView.findViewById(R.id.input_your_suggestion);
        img_type_of_complain = mView.findViewById(R.id.img_type_of_complain);
        img_trin_no = mView.findViewById(R.id.img_trin_no);
        autoComplete_railway_station = mView.findViewById(R.id.autoComplete_railway_station);
        // Page type 4 hides the detail box, image and station field but still loads all three
        // lists.
        if (MainActivity.page_type == 4) {
            input_brief_detail.setVisibility(View.GONE);
            img_image.setVisibility(View.GONE);
            autoComplete_railway_station.setVisibility(View.GONE);
            // When offline nothing is loaded, so the lists stay empty, the ids keep their
            // sentinels, and onClick's checks block submission.
            if (isNetworkAvailable()) {
                get_complain_type(getActivity());
                get_train_no(getActivity());
                get_railway_station(getActivity());
            } else {
                Alerter.create(getActivity())
                        .setTitle(getString(R.string.nointernet))
                        .setText(getString(R.string.check_internet))
                        .setDuration(3500)
                        .setBackgroundColor(R.color.colorPrimary)
                        .setIcon(R.drawable.no_internet).show();
            }
        } else if (MainActivity.page_type == 5) {
            // Page type 5 hides the type row and first text box and never loads sub-categories;
            // Complaint_id stays "0", which page 5 validation does not check.
            lin_type_of_complain.setVisibility(View.GONE);
            input_your_suggestion.setVisibility(View.GONE);
            if (isNetworkAvailable()) {
                get_train_no(getActivity());
                get_railway_station(getActivity());
            } else {
                Alerter.create(getActivity())
                        .setTitle(getString(R.string.nointernet))
                        .setText(getString(R.string.check_internet))
                        .setDuration(3500)
                        .setBackgroundColor(R.color.colorPrimary)
                        .setIcon(R.drawable.no_internet).show();
            }
        } else if (MainActivity.page_type == 3) {
            // Page type 3 uses the confidential prompt, relabels both text boxes and hides the
            // photo, then loads all three lists.
            spinner_type_of_complain.setPrompt(select_complain_con);
            input_your_suggestion.setHint(getActivity().getResources().getString(R.string.place_info));
            input_brief_detail.setHint(getActivity().getResources().getString(R.string.detail_info));

            img_image.setVisibility(View.GONE);
            if (isNetworkAvailable()) {
                get_complain_type(getActivity());
                get_train_no(getActivity());
                get_railway_station(getActivity());
            } else {
                Alerter.create(getActivity())
                        .setTitle(getString(R.string.nointernet))
                        .setText(getString(R.string.check_internet))
                        .setDuration(3500)
                        .setBackgroundColor(R.color.colorPrimary)
                        .setIcon(R.drawable.no_internet).show();
            }
        }
        // These listeners are set for every page type, even where the target view is hidden.
        txt_submit.setOnClickListener(this);
        img_type_of_complain.setOnClickListener(this);
        img_trin_no.setOnClickListener(this);
        // Maps the chosen station name back to its id by a linear search of list_railway_station.
        // Only a pick from the suggestion list fires this; typed text alone leaves
        // railway_station_id unchanged.
        autoComplete_railway_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    railway_station = parent.getItemAtPosition(position).toString();
                    int id_position = 0;
                    // The first equal name wins if names repeat. If none matches, id_position
                    // stays 0 and the id becomes the "00" placeholder. Example: names
                    // [placeholder, "A", "B"], ids ["00", "11", "12"]; picking "B" stops at i = 2
                    // and gives "12".
                    for (int i = 0; i < list_railway_station.size(); i++) {
                        String node_name = list_railway_station.get(i);
                        if (node_name.equals(railway_station)) {
                            id_position = i;
                            break;
                        }
                    }
                    railway_station_id = list_railway_station_id.get(id_position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow images open their spinners' dropdowns by simulating a click on them.
            case R.id.img_trin_no:
                spinner_trin_no.performClick();
                break;
            case R.id.img_type_of_complain:
                spinner_type_of_complain.performClick();
                break;
            case R.id.txt_submit:
                // Validation runs only when online. Within each page type the checks are ordered
                // so that only the first failing field shows a warning.
                if (isNetworkAvailable()) {
                    if (MainActivity.page_type == 4) {
                        // Page type 4 needs a sub-category and a train; the station is hidden and
                        // its "00" id is posted as is, and the suggestion text is not checked.
                        if (Complaint_id.equalsIgnoreCase("0") || train_no_id.equalsIgnoreCase("0")) {
                            if (Complaint_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_complain, Toast.LENGTH_SHORT, true).show();
                            } else if (train_no_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_train_no, Toast.LENGTH_SHORT, true).show();
                            }

                        } else {
                            submit_api();
                        }
                    } else if (MainActivity.page_type == 5) {
                        // Page type 5 needs a station and a train, then a non-empty detail box.
                        if (railway_station_id.equalsIgnoreCase("00") || train_no_id.equalsIgnoreCase("0")) {
                            if (railway_station_id.equalsIgnoreCase("00")) {
                                Toasty.warning(getActivity(), select_railway_station, Toast.LENGTH_SHORT, true).show();
                            } else if (train_no_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_train_no, Toast.LENGTH_SHORT, true).show();
                            }
                        } else {
                            if (isempty_edittext(edt_brief_detail)) {
                                Toasty.warning(getActivity(), getResources().getString(R.string.pl_brief_detail), Toast.LENGTH_SHORT, true).show();
                            } else {
                                submit_api();
                            }
                        }
                    } else if (MainActivity.page_type == 3) {
                        // Page type 3 checks the detail box first, then sub-category, train and
                        // station in that order.
                        if (isempty_edittext(edt_brief_detail)) {
                            Toasty.warning(getActivity(), getResources().getString(R.string.pl_brief_detail), Toast.LENGTH_SHORT, true).show();
                        } else if (Complaint_id.equalsIgnoreCase("0") || train_no_id.equalsIgnoreCase("0") || railway_station_id.equalsIgnoreCase("00")) {
                            if (Complaint_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_complain, Toast.LENGTH_SHORT, true).show();
                            } else if (train_no_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_train_no, Toast.LENGTH_SHORT, true).show();
                            } else if (railway_station_id.equalsIgnoreCase("00")) {
                                Toasty.warning(getActivity(), select_railway_station, Toast.LENGTH_SHORT, true).show();
                            }
                        } else {
                            submit_api();
                        }
                    }
                } else {
                    Alerter.create(getActivity())
                            .setTitle(getString(R.string.nointernet))
                            .setText(getString(R.string.check_internet))
                            .setDuration(3500)
                            .setBackgroundColor(R.color.colorPrimary)
                            .setIcon(R.drawable.no_internet).show();
                }
                break;
            case R.id.img_image:
                // Sets the activity's static check_image to "t" before the camera opens.
                Suggestion_Activity.check_image = "t";
                openBackCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads sub-categories for MainActivity.conplain_id_pass and binds them to the type spinner. A
     * non-cancelable progress dialog blocks input until the success, failure, exception or
     * network-error path closes it.
     */
    public void get_complain_type(final Context activity) {
        final ProgressDialog pDialogas = new ProgressDialog(activity);
        pDialogas.setMessage(activity.getString(R.string.plz_wait));
        pDialogas.setCancelable(false);
        pDialogas.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, activity.getResources().getString(R.string.base_url) + "ApiCategoryMaster/GetSubCatgeory?CategoryId=" + MainActivity.conplain_id_pass, null,
                new Response.Listener<JSONObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Success is compared as the string "true", ignoring case; any other
                            // value shows the server's "msg" text instead.
                            if (response != null && response.getString("Success").equalsIgnoreCase("true")) {
                                // Clearing first keeps repeated loads from duplicating rows, and
                                // the placeholder is then inserted at index 0 so spinner positions
                                // line up with ids.
                                list_Complaint.clear();
                                list_Complaint_id.clear();
                                JSONArray json_arry = response.getJSONArray("content");
                                // Only page type 3 uses the confidential placeholder text; both
                                // placeholders carry id "0".
                                if (MainActivity.page_type == 3) {
                                    list_Complaint.add(0, select_complain_con);
                                    list_Complaint_id.add(0, "0");
                                } else {
                                    list_Complaint.add(0, select_complain);
                                    list_Complaint_id.add(0, "0");
                                }

                                for (int i = 0; i < json_arry.length(); i++) {
                                    JSONObject json_obj = json_arry.getJSONObject(i);
                                    String str_CategoryName = json_obj.getString("SubCatgeoryName");
                                    String str_CategoryId = json_obj.getString("SubCategoryId");
                                    list_Complaint.add(str_CategoryName);
                                    list_Complaint_id.add(str_CategoryId);
                                }
                                // The adapter is backed by list_Complaint itself, so list and
                                // spinner positions stay equal.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                        R.layout.spinner_item, list_Complaint);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                spinner_type_of_complain.setAdapter(adapter);
                                // A selection at position 0 maps to id "0", so choosing the
                                // placeholder counts as no choice.
                                spinner_type_of_complain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Complaint = list_Complaint.get(position);
                                        Complaint_id = list_Complaint_id.get(position);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } else {
                                toast(response.getString("msg"));
                            }
                            // Closing the dialog after both branches means a failure flag also
                            // releases the screen.
                            if (pDialogas.isShowing()) {
                                pDialogas.cancel();
                            }
                        } catch (Exception e) {
                            if (pDialogas.isShowing()) {
                                pDialogas.cancel();
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A network error only closes the dialog; the lists stay as they were and no message
            // is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialogas.isShowing()) {
                    pDialogas.cancel();
                }
            }
        });
        // Queued on the application-wide Volley queue; the response arrives later on the main
        // thread.
        GRP_Application.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads train numbers the same way as get_complain_type, binding them to spinner_trin_no with
     * "0" as the placeholder id.
     */
    public void get_train_no(final Context context) {
        final ProgressDialog pDialogw = new ProgressDialog(context);
        pDialogw.setMessage(context.getString(R.string.plz_wait));
        pDialogw.setCancelable(false);
        pDialogw.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, context.getResources().getString(R.string.base_url) + "ApiTrainNo/GetTrainNo", null,
                new Response.Listener<JSONObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null && response.getString("Success").equalsIgnoreCase("true")) {
                                list_train_no.clear();
                                list_train_no_id.clear();
                                JSONArray json_arry = response.getJSONArray("content");
                                list_train_no.add(0, select_train_no);
                                list_train_no_id.add(0, "0");
                                for (int i = 0; i < json_arry.length(); i++) {
                                    JSONObject json_obj = json_arry.getJSONObject(i);
                                    // This local train_no shadows the field; the field is set only
                                    // by the spinner's selection listener.
                                    String train_no = json_obj.getString("TrainNo");
                                    String TrainNoId = json_obj.getString("TrainNoId");
                                    list_train_no.add(train_no);
                                    list_train_no_id.add(TrainNoId);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, list_train_no);
                                adapter.setDropDownViewResource(R.layout.spinner_item);
                                spinner_trin_no.setAdapter(adapter);
                                // Keeps train_no and train_no_id in step with the selected
                                // position, so position 0 restores the "0" sentinel.
                                spinner_trin_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        train_no = list_train_no.get(position);
                                        train_no_id = list_train_no_id.get(position);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } else {
                                toast(response.getString("msg"));
                            }
                            if (pDialogw.isShowing()) {
                                pDialogw.cancel();
                            }
                        } catch (Exception e) {
                            if (pDialogw.isShowing()) {
                                pDialogw.cancel();
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialogw.isShowing()) {
                    pDialogw.cancel();
                }
            }
        });
        GRP_Application.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Loads stations from the GetPoliceStation endpoint into the autocomplete field. No selection
     * listener is set here because init's item-click listener maps names to ids.
     */
    public void get_railway_station(final Context mContext) {
        final ProgressDialog pDialogc = new ProgressDialog(mContext);
        pDialogc.setMessage(mContext.getString(R.string.plz_wait));
        pDialogc.setCancelable(false);
        pDialogc.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, mContext.getResources().getString(R.string.base_url) + "ApiRailwayStation/GetPoliceStation", null,
                new Response.Listener<JSONObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null && response.getString("Success").equalsIgnoreCase("true")) {
                                list_railway_station.clear();
                                list_railway_station_id.clear();
                                JSONArray json_arry = response.getJSONArray("content");
                                list_railway_station.add(0, select_railway_station);
                                // The placeholder is also offered as a suggestion; picking it
                                // gives id "00" and still counts as unselected.
                                list_railway_station_id.add(0, "00");
                                for (int i = 0; i < json_arry.length(); i++) {
                                    JSONObject json_obj = json_arry.getJSONObject(i);
                                    String station_name = json_obj.getString("PoliceStationName");
                                    String station_id = json_obj.getString("PoliceStationId");
                                    list_railway_station.add(station_name);
                                    list_railway_station_id.add(station_id);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                        android.R.layout.select_dialog_item, list_railway_station);

                                // A threshold of 1 shows suggestions after the first typed
                                // character.
                                autoComplete_railway_station.setThreshold(1);
                                //Set adapter to AutoCompleteTextView
                                autoComplete_railway_station.setAdapter(adapter);
                            } else {
                                toast(response.getString("msg"));
                            }
                            if (pDialogc.isShowing()) {
                                pDialogc.cancel();
                            }
                        } catch (Exception e) {
                            if (pDialogc.isShowing()) {
                                pDialogc.cancel();
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialogc.isShowing()) {
                    pDialogc.cancel();
                }
            }
        });
        GRP_Application.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Left-pads single-digit numbers to two characters: 7 gives "07", 12 gives "12".
     */
    private String setZero(int i) {
        if (i < 10)
            return "0" + i;
        else
            return "" + i;
    }

    /**
     * Builds the post body from the current form fields for the page type and posts it as JSON. A
     * 50-second timeout replaces Volley's default; any exception while building the request is
     * swallowed.
     */
    private void submit_api() {
        // The spinner dialog is shown before the request and closed in every response and error
        // path.
        dialog = new SpotsDialog(getActivity(), getString(R.string.plz_wait));
        dialog.show();
        try {
            Map<String, String> post_param = new HashMap<String, String>();
            // Page type 4 posts the sub-category, the station id (possibly "00"), the suggestion
            // text and the train; platform fields are sent empty.
            if (MainActivity.page_type == 4) {
                post_param.put("SubCategoryId", Complaint_id);
                post_param.put("UserId", ApplicationPreferences.getValue("EmployeeId", "", getActivity()));
                post_param.put("PoliceStationId", railway_station_id);
                post_param.put("YourSuggestion", edt_your_suggestion.getText().toString());
                // Coordinates come from Complain_Activity's statics, turned into strings by
                // concatenating with "".
                post_param.put("Latitude", "" + Complain_Activity.latitude);
                post_param.put("Longitude", "" + Complain_Activity.longitude);
                post_param.put("PlatformId", "");
                post_param.put("PostTypeId", "" + MainActivity.page_type);
                post_param.put("TarinNoId", train_no_id);
                post_param.put("PlatFormNo", "");
                post_param.put("TrainNo", train_no);
            } else if (MainActivity.page_type == 5) {
                post_param.put("UserId", ApplicationPreferences.getValue("EmployeeId", "", getActivity()));
                post_param.put("PoliceStationId", railway_station_id);
                post_param.put("DetailInformation", edt_brief_detail.getText().toString());
                post_param.put("Latitude", "" + Complain_Activity.latitude);
                post_param.put("Longitude", "" + Complain_Activity.longitude);
                post_param.put("PlatformId", "");
                post_param.put("PostTypeId", "" + MainActivity.page_type);
                post_param.put("TarinNoId", train_no_id);
                post_param.put("Image", imagepath1);
                post_param.put("Location", "");
                post_param.put("PlatFormNo", "");
                post_param.put("TrainNo", train_no);
            } else {
                post_param.put("SubCategoryId", Complaint_id);
                post_param.put("UserId", ApplicationPreferences.getValue("EmployeeId", "", getActivity()));
                post_param.put("PoliceStationId", railway_station_id);
                post_param.put("TarinNoId", train_no_id);

                post_param.put("PlaceOfInformationGiven", edt_your_suggestion.getText().toString());

                post_param.put("DetailsInformation", edt_brief_detail.getText().toString());
                post_param.put("Latitude", "" + Complain_Activity.latitude);
                post_param.put("Longitude", "" + Complain_Activity.longitude);
                post_param.put("PlatformId", "");
                post_param.put("PostTypeId", "" + MainActivity.page_type);
                post_param.put("PlatFormNo", "");
                post_param.put("TrainNo", train_no);
            }
            // Every value in the map is a string, so the JSON body holds only string fields.
            JSONObject jsonBody = new JSONObject(post_param);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    getActivity().getResources().getString(R.string.base_url_post) + "ElectionService.svc/InsertImageData",
                    jsonBody, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The result is nested under InsertImageDataResult. Success "1" shows its
                        // Exception text in the success dialog, "0" shows it through
                        // General_Dialog, and any other value shows a short toast.
                        JSONObject json_responce = response.getJSONObject("InsertImageDataResult");
                        if (json_responce != null && json_responce.getString("Success").equalsIgnoreCase("1")) {
                            success_response(json_responce.getString("Exception"));
                        } else if (json_responce != null && json_responce.getString("Success").equalsIgnoreCase("0")) {
                            General_Dialog.showDialog(getContext(), json_responce.getString("Exception"));
                        } else {
                            toast("json null");
                        }
                        // The dialog is closed after the message is shown, and also in the catch
                        // block when parsing fails.
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            }) {
                // Overrides the request headers so the body is sent with Content-Type text/plain.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "text/plain");
                    return headers;
                }
            };
            // 50000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            GRP_Application.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the server's message in a dialog that cannot be dismissed by tapping outside; OK calls
     * the activity's onBackPressed, leaving this screen.
     */
    public void success_response(String mess) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage(mess);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().onBackPressed();
                    }
                });

        builder1.create().show();
    }

    /**
     * Names the file by the current time in milliseconds and places it in the public Downloads
     * directory. The path is stored in Suggestion_Activity.pictureImagePath because
     * onCaptureImageResult reads the photo from there, not from the result intent.
     */
    private void openBackCamera() {
        String file = System.currentTimeMillis() + ".jpg";
        Suggestion_Activity.pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + file;
        Uri outputFileUri = getOutputMediaFileUri(new File(Suggestion_Activity.pictureImagePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // The camera app writes the full-size image to outputFileUri, and the result comes back to
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Builds a content Uri on API 21+ and a file Uri below that, for the path made by
     * getOutputMediaFile; this also overwrites Suggestion_Activity.pictureImagePath.
     */
    public Uri getTempMediaFileUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return FileProvider.getUriForFile(getActivity(), "com.ralnevio.surakshit_safar_grp.provider", getOutputMediaFile());
        } else {
            return Uri.fromFile(getOutputMediaFile());
        }
    }

    /**
     * Builds a time-stamped IMG_f file path in the hidden .Temp folder under the public Pictures
     * directory, and stores it both in Suggestion_Activity.pictureImagePath and, prefixed with
     * "file:", in mCurrentPhoto.
     */
    private static File getOutputMediaFile() {
        final String file = System.currentTimeMillis() + ".jpg";
        Suggestion_Activity.pictureImagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".Temp").getAbsolutePath()
                + "/IMG_f" + file;
        File mediaFile = new File(Suggestion_Activity.pictureImagePath);
        mCurrentPhoto = "file:" + mediaFile.getAbsolutePath();
        return mediaFile;
    }

    /**
     * Any RESULT_OK result is handled as a capture; a cancelled camera leaves imagepath1 and the
     * preview unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onCaptureImageResult(data);
        }
    }

    /**
     * Decodes the saved file, shows it in img_image through Glide, and stores it as a Base64 JPEG
     * at quality 75. If the file does not exist, the previous image is kept.
     */
    private void onCaptureImageResult(Intent data) {
        File file = new File(Suggestion_Activity.pictureImagePath);
        if (file.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            Glide.with(getActivity()).load(file.getAbsolutePath()).into(img_image);

            imagepath1 = "";
            imagepath1 = encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 75);
        }
    }

    /**
     * Returns a FileProvider content Uri on API 21+ and a plain file Uri below that. The authority
     * is the package name plus ".provider", taken from the static Suggestion_Activity.suggestion,
     * which must be set before the camera opens.
     */
    private Uri getOutputMediaFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return FileProvider.getUriForFile(Suggestion_Activity.suggestion, Suggestion_Activity.suggestion.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
