/*
 * Shows the line-and-bearing rows plus the title and area for the lot named by the static lotNo,
 * and opens a map fragment on a button press. onCreateView binds views with ButterKnife, then
 * MyViews applies a bundled font and starts RetroFit. RetroFit opens a loading dialog and fetches
 * the rows. Once they are shown, GetDataByLotName runs two more requests in a chain: the
 * title-and-area lookup by lot number, then the details lookup by the id it returned, which fills
 * the two text views and closes the dialog. request tracks the step in flight so onDestroyView can
 * cancel it.
 */
package org.ixrobex.com.fragmentinggis;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;

import org.ixrobex.com.fragmentinggis.adapters.LineAndBearingsAdapter;
import org.ixrobex.com.fragmentinggis.models.LineAndBearingModel;
import org.ixrobex.com.fragmentinggis.models.LotDetailsModel;
import org.ixrobex.com.fragmentinggis.models.TitleAndAreaModel;
import org.ixrobex.com.fragmentinggis.service.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LineAndBearingsFragment extends Fragment {

    private static final String TAG = "LineAndBearingsFragment";
    ArrayList<LineAndBearingModel> arrayList;
    LineAndBearingsAdapter adapter;

    @BindView(R.id.recycler_details)
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    @BindView(R.id.tv_lot_title)
    TextView tv_lot_title;
    @BindView(R.id.tv_lot_area)
    TextView tv_lot_area;
    @BindView(R.id.btn_get_plot)
    FButton get_plot;

    @BindView(R.id.lot_details_t1)
    TextView t1;
    @BindView(R.id.lot_details_t2)
    TextView t2;
    @BindView(R.id.lot_details_t3)
    TextView t3;
    @BindView(R.id.lot_details_t4)
    TextView t4;
    @BindView(R.id.lot_details_t5)
    TextView t5;

    MaterialDialog dialog;
    /** The request of the chain that is running now. */
    Call<?> request;
    MaterialDialog.Builder dialogBuilder;
    Typeface purisaFace;

    MapFragment mapFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Button btn_get_plot;
    /**
     * RetroFit reads it as soon as the view is created, so it must be set before then.
     */
    public static String lotNo;
    /**
     * Set true on each plot click and never reset in this class.
     */
    static boolean isClickGet = false;

    /**
     * Replaces the content of R.id.frame_layout with a fresh MapFragment and records the change on
     * the back stack as "ListFrag". Going back therefore recreates this view and runs the request
     * chain again.
     */
    @OnClick(R.id.btn_get_plot)
    void click_plot() {
        isClickGet = true;
        mapFragment = new MapFragment();
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, mapFragment).addToBackStack("ListFrag").commit();
    }

    View view;

    public LineAndBearingsFragment() {
        // Required empty public constructor
    }

    private void MyViews() {
        // createFromAsset throws if fonts/Purisa.ttf is absent from the app's assets.
        purisaFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Purisa.ttf");
        get_plot.setTypeface(purisaFace);
        t1.setTypeface(purisaFace);
        t2.setTypeface(purisaFace);
        t3.setTypeface(purisaFace);
        t4.setTypeface(purisaFace);
        t5.setTypeface(purisaFace);
        tv_lot_title.setTypeface(purisaFace);
        tv_lot_area.setTypeface(purisaFace);
        // Runs after binding, because the requests' callbacks write into the bound views.
        RetroFit();
    }

    private void GetDataByLotName() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        // First step of the chain; it exists to turn the lot number into the id that the details
        // request needs.
        Call<TitleAndAreaModel> call = service.getTitleArea(lotNo);
        // Stored before enqueue, so a view destroyed from here on cancels this step.
        request = call;
        call.enqueue(new Callback<TitleAndAreaModel>() {
            @Override
            public void onResponse(Call<TitleAndAreaModel> call, Response<TitleAndAreaModel> response) {
                // An error status comes with no body, so it is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // A second client with identical settings is built for the follow-up call.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                ApiService service = retrofit.create(ApiService.class);

                // The details are keyed by the id from the first response; the lot number is not
                // sent again.
                Call<LotDetailsModel> call2 = service.getTitleAreaDetails(response.body().getId());
                // Overwrites the finished first step, so onDestroyView cancels the one still
                // running.
                request = call2;
                call2.enqueue(new Callback<LotDetailsModel>() {
                    @Override
                    public void onResponse(Call<LotDetailsModel> call, Response<LotDetailsModel> response) {
                        // An error status comes with no body, so it is shown as a failure.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // Only this last step closes the dialog on success, so the dialog opened
                        // in RetroFit stays up across all three requests.
                        tv_lot_area.setText(response.body().getLot_area());
                        tv_lot_title.setText(response.body().getLot_title());
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<LotDetailsModel> call, Throwable t) {
                        // A request that went with the view shows nothing.
                        if (call.isCanceled()) {
                            return;
                        }
                        // The "" + prefix turns a null exception message into the text "null"
                        // rather than passing null.
                        Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onFailure(Call<TitleAndAreaModel> call, Throwable t) {
                // A request that went with the view shows nothing.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onFailure: " + t.getMessage());
                dialog.dismiss();
            }
        });
    }

    private void RetroFit() {
        dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.title("Loading");
        dialogBuilder.content("Fetching data to database...");
        // Indeterminate style, so the max of 0 is not used.
        dialogBuilder.progress(true, 0);
        dialogBuilder.progressIndeterminateStyle(true);
        dialog = dialogBuilder.build();
        dialog.show();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        // Starts the chain using lotNo as the key.
        Call<ArrayList<LineAndBearingModel>> call = service.getLineAndBearing(lotNo);
        request = call;

        call.enqueue(new Callback<ArrayList<LineAndBearingModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LineAndBearingModel>> call, Response<ArrayList<LineAndBearingModel>> response) {
                // An error status comes with no body, so it is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The rows appear as soon as they arrive, before the title and area. The dialog is
                // left open for the next steps.
                arrayList = response.body();
                recyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(getActivity());
                adapter = new LineAndBearingsAdapter(arrayList, getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                // Each later step dismisses the dialog in its own onFailure, so a failure there
                // still ends the loading state.
                GetDataByLotName();
            }

            @Override
            public void onFailure(Call<ArrayList<LineAndBearingModel>> call, Throwable t) {
                // A request that went with the view shows nothing.
                if (call.isCanceled()) {
                    return;
                }
                // Only this first step shows the styled error; the later steps show the raw
                // exception message instead.
                Toasty.error(getActivity(), "Data is empty!", Toast.LENGTH_SHORT, true).show();
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // A request still running goes with the view, and so does its loading dialog.
        request.cancel();
        dialog.dismiss();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_lot_details, container, false);
        // Binding must come before MyViews, which styles the bound views and starts the requests
        // that write to them.
        ButterKnife.bind(this, view);
        MyViews();
        return view;
    }
}
