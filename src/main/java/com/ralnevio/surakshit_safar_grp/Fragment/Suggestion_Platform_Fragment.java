/*
 * Collects a platform-related report in one of three forms, chosen by MainActivity.page_type (3, 4
 * or 5), and posts it to the server. When the view is built, init hides or relabels inputs for the
 * mode and, if online, fires three Volley GET requests that fill the type spinner, the platform
 * spinner and the railway station autocomplete. Each list keeps names and ids in parallel
 * ArrayLists, and selection listeners copy the chosen pair into fields whose placeholder ids are
 * "0" or "00". On submit, onClick checks those fields and the text inputs for the mode, then
 * submit_api builds a mode-specific JSON body; in mode 5 a camera photo is saved to a file and its
 * encoded form is added.
 */
package com.ralnevio.surakshit_safar_grp.Fragment;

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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks: init registers this fragment as the click listener for the two dropdown
 * icons, the image view and the submit text.
 */
public class Suggestion_Platform_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    private Spinner spinner_type_of_complain,spinner_platform_no;
    LinearLayout lin_type_of_complain;

    private ImageView img_type_of_complain,img_platform_no;
    ImageView img_image;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private EditText edt_your_suggestion,edt_brief_detail;
    TextView txt_submit;
    Calendar now;

    TextInputLayout input_brief_detail,input_your_suggestion;

    AutoCompleteTextView autoComplete_railway_station;

    /**
     * Public no-argument constructor; the framework needs it to recreate the fragment, so callers
     * pass values through newInstance and the arguments Bundle instead.
     */
    public Suggestion_Platform_Fragment() {
    }

    /**
     * Puts both strings into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2; the framework
     * keeps that Bundle when it recreates the fragment.
     */
    public static Suggestion_Platform_Fragment newInstance(String param1, String param2) {
        Suggestion_Platform_Fragment fragment = new Suggestion_Platform_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching (false) because the fragment manager adds the returned view
        // to container itself; init runs before returning so every listener is set when the view
        // appears.
        View view = inflater.inflate(R.layout.suggestion_platform, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        edt_your_suggestion=view.findViewById(R.id.edt_your_suggestion);
        edt_brief_detail=view.findViewById(R.id.edt_brief_detail);
        txt_submit=view.findViewById(R.id.txt_submit);
        spinner_type_of_complain=view.findViewById(R.id.spinner_type_of_complain);
        // The platform spinner and its icon are looked up by the ids spinner_trin_no and
        // img_trin_no, the same ids onClick switches on.
        spinner_platform_no=view.findViewById(R.id.spinner_trin_no);

        lin_type_of_complain=view.findViewById(R.id.lin_type_of_complain);

        img_type_of_complain=view.findViewById(R.id.img_type_of_complain);
        img_platform_no=view.findViewById(R.id.img_trin_no);
        autoComplete_railway_station=view.findViewById(R.id.autoComplete_railway_station);

        input_brief_detail=view.findViewById(R.id.input_brief_detail);
        input_your_suggestion=view.findViewById(R.id.input_your_suggestion);

        img_image=view.findViewById(R.id.img_image);

        img_type_of_complain.setOnClickListener(this);
        img_platform_no.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
        img_image.setOnClickListener(this);

        // A picked station's id is found by its text, not its position, because the autocomplete
        // adapter filters as the user types, so position counts rows in the filtered list rather
        // than in list_railway_station. The first equal name wins. If no name matches, a stays 0
        // and the id becomes "00", the placeholder, so submit still warns. Typing a name without
        // picking it from the suggestions never changes railway_station_id.
        autoComplete_railway_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    railway_station = parent.getItemAtPosition(position).toString();
                    // Example: names [Select Railway Station, A, B] with ids [00, 11, 12]. Picking
                    // B from a filtered list of one row gives position 0, but the loop finds a =
                    // 2, so the id becomes 12.
                    int a = 0;
                    for (int i = 0; i < list_railway_station.size(); i++) {
                        if (list_railway_station.get(i).equals(railway_station)) {
                            a = i;
                            break;
                        }
                    }
                    railway_station_id = list_railway_station_id.get(a);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The three modes differ only in which inputs are shown and how they are labelled. Each
        // mode still loads all three lists, even mode 5, whose type row is hidden. Any other
        // page_type leaves the form as inflated and loads nothing, so the dropdowns stay empty.
        if (MainActivity.page_type==4)
        {
            input_brief_detail.setVisibility(View.GONE);
            img_image.setVisibility(View.GONE);
            // setPrompt gives the dropdown the suggestion-type title, the same label
            // get_complain_type uses as the placeholder row in mode 4.
            spinner_type_of_complain.setPrompt(getActivity().getResources().getString(R.string.type_of_sugge));
            // Offline, nothing loads and nothing retries later, so the ids stay at their
            // placeholders and submit keeps warning; init runs only from onCreateView.
            if (isNetworkAvailable()) {
                get_complain_type(getActivity());
                get_platform_no(getActivity());
                get_railway_station(getActivity());
            }else {
                Alerter.create(getActivity())
                        .setTitle(getString(R.string.nointernet))
                        .setText(getString(R.string.check_internet))
                        .setDuration(3500)
                        .setBackgroundColor(R.color.colorPrimary)
                        .setIcon(R.drawable.no_internet)
                        .show();
            }
        }else if (MainActivity.page_type==5)
        {
            // With the type row hidden, Complaint_id is neither checked nor sent in mode 5. The
            // image view stays visible so a photo can be attached.
            lin_type_of_complain.setVisibility(View.GONE);
            input_your_suggestion.setVisibility(View.GONE);
            if (isNetworkAvailable()) {
                get_complain_type(getActivity());
                get_platform_no(getActivity());
                get_railway_station(getActivity());
            }else {
                Alerter.create(getActivity())
                        .setTitle(getString(R.string.nointernet))
                        .setText(getString(R.string.check_internet))
                        .setDuration(3500)
                        .setBackgroundColor(R.color.colorPrimary)
                        .setIcon(R.drawable.no_internet)
                        .show();
            }
        }else if (MainActivity.page_type==3)
        {
            // Mode 3 reuses the suggestion and detail inputs as place and detail fields by
            // changing their hints; onClick shows the same two strings as its warnings.
            input_your_suggestion.setHint(getActivity().getResources().getString(R.string.place_info));
            input_brief_detail.setHint(getActivity().getResources().getString(R.string.detail_info));
            img_image.setVisibility(View.GONE);

            if (isNetworkAvailable()) {
                get_complain_type(getActivity());
                get_platform_no(getActivity());
                get_railway_station(getActivity());
            }else {
                Alerter.create(getActivity())
                        .setTitle(getString(R.string.nointernet))
                        .setText(getString(R.string.check_internet))
                        .setDuration(3500)
                        .setBackgroundColor(R.color.colorPrimary)
                        .setIcon(R.drawable.no_internet)
                        .show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_image:
                Suggestion_Activity.check_image="p";
                // The photo comes back through onActivityResult, which reads the file whose path
                // openBackCamera stores.
                openBackCamera();
                break;
            case R.id.img_type_of_complain:
                // Each icon beside a spinner opens that spinner's dropdown by simulating a tap on
                // it.
                spinner_type_of_complain.performClick();
                break;

            case R.id.img_trin_no:
                spinner_platform_no.performClick();
                break;
            case R.id.txt_submit:
                // Checks run only when online; offline, the same alert as in init is shown and
                // nothing is checked or sent.
                if (isNetworkAvailable()) {

                    // Mode 4 needs a type, a platform and a station, then non-empty suggestion
                    // text. When a selection is missing, only the first missing one is reported,
                    // in the order type, platform, station.
                    if (MainActivity.page_type == 4) {
                        if (!Complaint_id.equalsIgnoreCase("0") && !platform_no_id.equalsIgnoreCase("0") && !railway_station_id.equalsIgnoreCase("00")) {
                           if (!isempty_edittext(edt_your_suggestion))
                            {
                                submit_api();
                            }else {
                               Toasty.warning(getActivity(), getResources().getString(R.string.pl_your_suggestion), Toast.LENGTH_SHORT, true).show();
                           }
                        } else {
                            if (Complaint_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_complain, Toast.LENGTH_SHORT, true).show();

                            } else if (platform_no_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_platform_no, Toast.LENGTH_SHORT, true).show();
                            } else if (railway_station_id.equalsIgnoreCase("00")) {

                                    Toasty.warning(getActivity(), select_railway_station, Toast.LENGTH_SHORT, true).show();

                            }
                        }
                    }else if (MainActivity.page_type==5){
                        // Mode 5 checks station before platform and skips the hidden type, then
                        // needs non-empty brief detail. A photo is not required; without one,
                        // imagepath1 is still "" when the request is built.
                        if (  !railway_station_id.equalsIgnoreCase("00") && !platform_no_id.equalsIgnoreCase("0")) {
                            if (!isempty_edittext(edt_brief_detail))
                            {
                                submit_api();
                            }else {
                                Toasty.warning(getActivity(), getResources().getString(R.string.pl_brief_detail), Toast.LENGTH_SHORT, true).show();
                            }
                        } else {

                             if (railway_station_id.equalsIgnoreCase("00")) {
                                Toasty.warning(getActivity(), select_railway_station, Toast.LENGTH_SHORT, true).show();

                            } else if (platform_no_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_platform_no, Toast.LENGTH_SHORT, true).show();
                            }
                        }
                    }

                    else if (MainActivity.page_type==3){

                         // Mode 3 checks both text inputs before any selection, so a user who left
                         // text empty hears about that first, even if nothing is selected.
                         if (isempty_edittext(edt_your_suggestion)) {
                            Toasty.warning(getActivity(), getActivity().getResources().getString(R.string.place_info), Toast.LENGTH_SHORT, true).show();

                        } else if (isempty_edittext(edt_brief_detail)) {
                            Toasty.warning(getActivity(), getActivity().getResources().getString(R.string.detail_info), Toast.LENGTH_SHORT, true).show();
                        }else if (!Complaint_id.equalsIgnoreCase("0") && !platform_no_id.equalsIgnoreCase("0") && !railway_station_id.equalsIgnoreCase("00")) {

                            submit_api();
                        } else {
                            if (Complaint_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_complain, Toast.LENGTH_SHORT, true).show();

                            } else if (platform_no_id.equalsIgnoreCase("0")) {
                                Toasty.warning(getActivity(), select_platform_no, Toast.LENGTH_SHORT, true).show();
                            } else if (railway_station_id.equalsIgnoreCase("00")) {
                                Toasty.warning(getActivity(), select_railway_station, Toast.LENGTH_SHORT, true).show();

                            }
                        }
                    }
                }else {
                    Alerter.create(getActivity())
                            .setTitle(getString(R.string.nointernet))
                            .setText(getString(R.string.check_internet))
                            .setDuration(3500)
                            .setBackgroundColor(R.color.colorPrimary)
                            .setIcon(R.drawable.no_internet)
                            .show();
                }
                break;
        }
    }


    /**
     * Parallel lists: the name at index i is shown in the type spinner and the id at index i is
     * what gets sent. After loading, index 0 holds a placeholder with id "0", which onClick treats
     * as no type chosen.
     */
    ArrayList<String> list_Complaint=new ArrayList<>();
    ArrayList<String> list_Complaint_id=new ArrayList<>();
    String Complaint="",Complaint_id="0";

    /**
     * Placeholder and warning text. select_complain_con heads the type list only in mode 3, while
     * select_complain is the warning in modes 3 and 4.
     */
    String select_complain="Select Type of Suggestion";
    String select_complain_con="Confidential Complaint";

    /**
     * Fetches the subcategories for the category in MainActivity.conplain_id_pass. A
     * non-cancelable progress dialog blocks the screen until the reply, an error or a parse
     * exception closes it; all three paths dismiss it. On Success "true", both lists are rebuilt
     * from "content" and a new adapter and listener are attached; otherwise the server's "msg" is
     * shown.
     */
    public void get_complain_type(final Context context) {
        final ProgressDialog pDialogs = new ProgressDialog(context);
        pDialogs.setMessage(context.getString(R.string.plz_wait));
        pDialogs.setCancelable(false);
        pDialogs.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                context.getResources().getString(R.string.base_url) + "ApiCategoryMaster/GetSubCatgeory?CategoryId="+ MainActivity.conplain_id_pass, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                String success = jsonObject.getString("Success");
                                if (success.equalsIgnoreCase("true")) {
                                    list_Complaint.clear();
                                    list_Complaint_id.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                                    // The placeholder label depends on the mode, but its id is "0"
                                    // in every mode, so the checks in onClick never depend on the
                                    // label.
                                    if (MainActivity.page_type==3)
                                    {
                                        list_Complaint.add(0, select_complain_con);
                                    }else if (MainActivity.page_type==4){
                                        list_Complaint.add(0, getActivity().getResources().getString(R.string.type_of_sugge));
                                    }else
                                        {
                                            list_Complaint.add(0, select_complain);
                                        }
                                  list_Complaint_id.add(0, "0");
                                    for (int jobj = 0; jobj < jsonArray.length(); jobj++) {
                                        JSONObject obj = jsonArray.getJSONObject(jobj);
                                        list_Complaint.add(obj.getString("SubCatgeoryName"));
                                        list_Complaint_id.add(obj.getString("SubCategoryId"));
                                    }
                                    ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                                            R.layout.spinner_item, list_Complaint);
                                    adapter.setDropDownViewResource(R.layout.spinner_item);
                                    spinner_type_of_complain.setAdapter(adapter);
                                    // The spinner may also report its initial row 0, which leaves
                                    // Complaint_id at "0"; it changes only when the user picks a
                                    // real row.
                                    spinner_type_of_complain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            Complaint = list_Complaint.get(i);
                                            Complaint_id = list_Complaint_id.get(i);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                } else {
                                    toast(jsonObject.getString("msg"));
                                }
                            }
                            if (pDialogs.isShowing()) {
                                pDialogs.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pDialogs.isShowing()) {
                                pDialogs.cancel();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialogs.isShowing()) {
                    pDialogs.cancel();
                }
            }
        });
        // The request goes into the app-wide queue and returns at once; the callbacks run later on
        // the main thread, after init has finished.
        GRP_Application.getInstance().addToRequestQueue(jsonObjReq);
    }

    String select_platform_no="Select Platform Number";

    /**
     * Same parallel-list scheme as the type lists, with a placeholder at index 0 whose id is "0".
     */
    ArrayList<String> list_platform_no=new ArrayList<>();
    ArrayList<String> list_platform_no_id=new ArrayList<>();
    String platform_no="";
    String platform_no_id="0";
    /**
     * Loads platforms into the platform spinner. platform_no keeps the displayed name, which is sent
     * as PlatFormNo, and platform_no_id keeps the id, which is sent as PlatformId.
     */
    public void get_platform_no(final Context context) {
        // Same flow as get_complain_type, with its own dialog. Because init starts all three
        // requests together, up to three progress dialogs can be open at once, and each is closed
        // only by its own callbacks.
        final ProgressDialog pDialoga = new ProgressDialog(context);
        pDialoga.setMessage(context.getString(R.string.plz_wait));
        pDialoga.setCancelable(false);
        pDialoga.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                context.getResources().getString(R.string.base_url)+"ApiPlatForm/GetPlatForm",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObjMain) {
                        try {
                            if (jObjMain != null) {
                                String success = jObjMain.getString("Success");
                                if (success.equalsIgnoreCase("true")) {
                                    list_platform_no.clear();
                                    list_platform_no_id.clear();
                                    JSONArray jsonArray=jObjMain.getJSONArray("content");
                                    // The placeholder row comes first, so server row i lands at
                                    // index i + 1 in both lists; a reply with 5 platforms gives 6
                                    // rows.
                                    list_platform_no.add(0,select_platform_no);
                                    list_platform_no_id.add(0,"0");
                                    for (int i=0;i<jsonArray.length();i++)
                                    {
                                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                                        list_platform_no.add(jsonObject.getString("PlatformName"));
                                        list_platform_no_id.add(jsonObject.getString("PlatformId"));
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                                            R.layout.spinner_item, list_platform_no);
                                    adapter.setDropDownViewResource(R.layout.spinner_item);
                                    spinner_platform_no.setAdapter(adapter);
                                    spinner_platform_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            platform_no=list_platform_no.get(i);
                                            platform_no_id=list_platform_no_id.get(i);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                } else {
                                    toast(jObjMain.getString("msg"));
                                }
                            }
                            if (pDialoga.isShowing())
                                pDialoga.cancel();
                        } catch (Exception e) {
                            if (pDialoga.isShowing())
                                pDialoga.cancel();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialoga.isShowing())
                    pDialoga.cancel();
            }
        });
        GRP_Application.getInstance().addToRequestQueue(request);
    }

    /**
     * The station lists follow the same scheme, but their placeholder id is "00"; onClick and the
     * lookup in init compare against that value.
     */
    ArrayList<String> list_railway_station=new ArrayList<>();
    ArrayList<String> list_railway_station_id=new ArrayList<>();
    String railway_station="";
    String railway_station_id="00";

    String select_railway_station="Select Railway Station";
    /**
     * Fetches stations from GetPoliceStation. Each row's PoliceStationName and PoliceStationId
     * fill the station lists, which are then bound to the autocomplete field rather than to a
     * spinner.
     */
    public void get_railway_station(final Context context) {
        final ProgressDialog pDialogq = new ProgressDialog(context);
        pDialogq.setMessage(context.getString(R.string.plz_wait));
        pDialogq.setCancelable(false);
        pDialogq.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                context.getResources().getString(R.string.base_url)+"ApiRailwayStation/GetPoliceStation",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObjMain) {
                        try {
                            if (jObjMain != null) {
                                String success = jObjMain.getString("Success");
                                if (success.equalsIgnoreCase("true")) {
                                    list_railway_station.clear();
                                    list_railway_station_id.clear();
                                    JSONArray jsonArray=jObjMain.getJSONArray("content");
                                    // The placeholder name can also appear as a suggestion;
                                    // picking it maps back to "00" and counts as no station.
                                    list_railway_station.add(0,select_railway_station);
                                    list_railway_station_id.add(0,"00");
                                    for (int i=0;i<jsonArray.length();i++)
                                    {
                                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                                        list_railway_station.add(jsonObject.getString("PoliceStationName"));
                                        list_railway_station_id.add(jsonObject.getString("PoliceStationId"));
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.select_dialog_item, list_railway_station);

                                    // Suggestions appear once the first character is typed.
                                    autoComplete_railway_station.setThreshold(1);
                                    autoComplete_railway_station.setAdapter(adapter);


                                } else {
                                    toast(jObjMain.getString("msg"));
                                }
                            }
                            if (pDialogq.isShowing())
                                pDialogq.cancel();
                        } catch (Exception e) {
                            if (pDialogq.isShowing())
                                pDialogq.cancel();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialogq.isShowing())
                    pDialogq.cancel();
            }
        });
        GRP_Application.getInstance().addToRequestQueue(request);
    }

    /**
     * Pads to two digits: 7 gives "07", while 10 gives "10" unchanged.
     */
    private String setZero(int number)
    {
        if (number<10)
        {
            return "0"+number;
        }else {
            return ""+number;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void submit_api() {
        // The spinner dialog is kept in the inherited dialog field, which every callback below
        // checks and closes.
        dialog=new SpotsDialog(getActivity(),getString(R.string.plz_wait));
        dialog.show();
        try {
            Map<String, String> params = new HashMap<String, String>();

            // Each mode sends its own set of keys. Every mode sends UserId from the stored
            // EmployeeId (or "" if none is stored), the station and platform ids, the platform
            // name, the coordinates and PostTypeId. The train fields are sent as empty strings.
            if (MainActivity.page_type==4) {
                params.put("SubCategoryId", Complaint_id);
                params.put("UserId", ApplicationPreferences.getValue("EmployeeId", "", getActivity()));
                params.put("PoliceStationId",railway_station_id);
                params.put("YourSuggestion", edt_your_suggestion.getText().toString());
                // The coordinates come from static fields on Complain_Activity and are turned into
                // strings by concatenation.
                params.put("Latitude", Complain_Activity.latitude + "");
                params.put("Longitude", Complain_Activity.longitude + "");
                params.put("PlatformId", platform_no_id);
                // PostTypeId is the mode number itself; mode 4 sends "4".
                params.put("PostTypeId", MainActivity.page_type + "");
                params.put("TarinNoId", "");
                params.put("PlatFormNo",platform_no);
                params.put("TrainNo","");
            }else if (MainActivity.page_type==5) {
                params.put("UserId", ApplicationPreferences.getValue("EmployeeId", "", getActivity()));
                params.put("PoliceStationId",railway_station_id);
                params.put("DetailInformation", edt_brief_detail.getText().toString());
                params.put("Latitude", Complain_Activity.latitude + "");
                params.put("Longitude", Complain_Activity.longitude + "");
                params.put("PlatformId", platform_no_id);
                params.put("PostTypeId", MainActivity.page_type + "");
                params.put("TarinNoId", "");
                // Image is the encoded photo from onCaptureImageResult, or "" if no photo was
                // taken.
                params.put("Image",imagepath1);
                params.put("Location","");
                params.put("PlatFormNo",platform_no);
                params.put("TrainNo","");
            }
            else
                 {
                    // Mode 3 sends the type id together with the place text and the detail text,
                    // under their own keys.
                    params.put("SubCategoryId", Complaint_id);
                    params.put("UserId", ApplicationPreferences.getValue("EmployeeId", "", getActivity()));
                     params.put("PoliceStationId",railway_station_id);
                    params.put("TarinNoId", "");
                    params.put("PlaceOfInformationGiven", edt_your_suggestion.getText().toString());
                    params.put("DetailsInformation", edt_brief_detail.getText().toString());
                    params.put("Latitude", Complain_Activity.latitude + "");
                    params.put("Longitude", Complain_Activity.longitude + "");
                    params.put("PlatformId", platform_no_id);
                    params.put("PostTypeId", MainActivity.page_type + "");//post_type
                     params.put("PlatFormNo",platform_no);
                    params.put("TrainNo","");
                }
            // Only the keys put for the current page are sent.
            JSONObject json = new JSONObject(params);

            // Posts to InsertImageData on base_url_post, a different base from the GET requests.
            // The reply wraps its result in InsertImageDataResult. Success "1" shows the text of
            // its Exception field as the confirmation, "0" shows that text through General_Dialog,
            // and any other value shows a toast. A missing key throws, and the catch only closes
            // the dialog.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    getActivity().getResources().getString(R.string.base_url_post)+"ElectionService.svc/InsertImageData", json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject jObjMain = response.getJSONObject("InsertImageDataResult");
                                if (jObjMain != null && jObjMain.getString("Success").equalsIgnoreCase("1")) {
                                    success_response(jObjMain.getString("Exception"));
                                } else if (jObjMain != null && jObjMain.getString("Success").equalsIgnoreCase("0")) {
                                    General_Dialog.showDialog(getContext(),jObjMain.getString("Exception"));
                                } else {
                                    toast("json null");
                                }

                                if (dialog.isShowing())
                                    dialog.cancel();
                            } catch (Exception e) {

                                e.printStackTrace();
                                if (dialog.isShowing())
                                    dialog.cancel();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (dialog.isShowing())
                        dialog.cancel();
                }
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The header map returned holds just Content-Type set to text/plain.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "text/plain");
                    return headers;
                }
            };
            // Allows 50 seconds (50,000 ms) per attempt, with Volley's default retry count and
            // backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(50),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            GRP_Application.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {


        }
    }

    /**
     * Shown after a successful post. setCancelable(false) stops Back and outside taps from closing
     * it, so the user must press OK, which runs the activity's back handling to leave the form.
     */
    public void success_response(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().onBackPressed();
                    }
                });
        builder.show();
    }

    private void openBackCamera()    {
        // The file name is the current time in milliseconds plus ".jpg", so each capture goes to a
        // new file in the public Pictures directory.
        String timeStamp =  System.currentTimeMillis()+".jpg";
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        // The path is stored in pictureImagePath because the camera writes to the EXTRA_OUTPUT
        // location, and onCaptureImageResult reads the file from that path, not from the result
        // intent.
        pictureImagePath = mediaStorageDir.getAbsolutePath() + "/" + timeStamp;

        Uri imageUri = getOutputMediaFileUri(new File(pictureImagePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Uses request code REQUEST_CAMERA (0), though onActivityResult does not check the request
        // code.
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    String pictureImagePath = "";
    private static final int REQUEST_CAMERA = 0;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is treated as a capture; a cancelled or failed result changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {

                onCaptureImageResult(data);

        }
            }

    String imagepath1="";
    /**
     * If the camera wrote no file, imagepath1 keeps its previous value. Otherwise the file is
     * decoded into a full bitmap for encoding, while Glide loads its own preview into img_image.
     * The string encodeToBase64 returns for that bitmap, as JPEG at quality 75, replaces
     * imagepath1 and is sent as Image in mode 5.
     */
    private void onCaptureImageResult(Intent data) {

        File imgFile = new  File(pictureImagePath);
        if(imgFile.exists()){
           Bitmap anImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
               Glide.with(getActivity())
                    .load(imgFile.getAbsolutePath())
                    .into(img_image);
            imagepath1="";
            imagepath1 = encodeToBase64(anImage, Bitmap.CompressFormat.JPEG, 75);
        }

    }

    /**
     * From API 21 on, the file is shared through FileProvider under the authority of the package
     * name plus ".provider", which gives a content URI. Older versions get a plain file URI.
     */
    private Uri getOutputMediaFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return FileProvider.getUriForFile(getActivity().getApplicationContext(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

}
