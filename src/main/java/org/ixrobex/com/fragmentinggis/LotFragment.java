package org.ixrobex.com.fragmentinggis;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.ixrobex.com.fragmentinggis.adapters.LotAdapter;
import org.ixrobex.com.fragmentinggis.models.LotModel;
import org.ixrobex.com.fragmentinggis.service.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the lots of one survey number. They are fetched from the server and filtered by lot number
 * as the user types.
 */
public class LotFragment extends Fragment {

    @BindView(R.id.survey_no_with_lots)TextView survey_number;
    @BindView(R.id.survey_no_t1)TextView survey_t1;
    @BindView(R.id.search_lots)FloatingSearchView searchView;


    RecyclerView recycler_lot;
    RecyclerView.LayoutManager recycler_layout;

    View view;



    /**
     * Must be set before the view is created. It is shown in the header and sent as the only
     * parameter of the lot request.
     */
    public String survey_n;
    Typeface purisaFace;

    ArrayList<LotModel> newList;
    LotAdapter lotAdapter;

    MaterialDialog dialog;
    Call<ArrayList<LotModel>> lotView;


    /**
     * Runs once per view creation, after ButterKnife has bound the fields, so the bound views are
     * already set here.
     */
    private void MyViews(final View view){

        purisaFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Purisa.ttf");
        survey_number.setTypeface(purisaFace);
        survey_t1.setTypeface(purisaFace);

        survey_number.setText(survey_n);


        searchView.setSearchHint("Search for lots..");
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                filter(newQuery);
            }
        });


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiService apiService = retrofit.create(ApiService.class);

        // The call runs asynchronously. The list stays empty until onResponse fills it.
        lotView = apiService.getLotView(survey_n);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title("Loading");
        builder.content("Fetching data from the server...");
        builder.progress(true,0);
        builder.progressIndeterminateStyle(true);
        dialog = builder.build();
        // The dialog stays on screen until one of the two callbacks, or the view going,
        // dismisses it.
        dialog.show();

        lotView.enqueue(new Callback<ArrayList<LotModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LotModel>> call, Response<ArrayList<LotModel>> response) {

                // An error status comes with no body, so it is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // From here on filter() has data to work with. Queries typed before this point
                // change nothing.
                newList = response.body();
                // The RecyclerView is looked up on the view passed in, and only once a response
                // has arrived.
                recycler_lot = view.findViewById(R.id.recycler_lots);
                recycler_layout = new LinearLayoutManager(getActivity());
                lotAdapter = new LotAdapter(newList, getActivity());
                recycler_lot.setLayoutManager(recycler_layout);
                recycler_lot.setAdapter(lotAdapter);

                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<ArrayList<LotModel>> call, Throwable t) {
                // A request that went with the view shows nothing.
                if (call.isCanceled()) {
                    return;
                }

                // Every failure lands here, whether from the network or from parsing, and shows
                // the same message.
                Toasty.error(getActivity(),"Data is empty!", Toast.LENGTH_SHORT, true).show();

                dialog.dismiss();

            }
        });

    }






    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets back the survey_n it was opened with.
        if (savedInstanceState != null) {
            survey_n = savedInstanceState.getString("survey_n");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("survey_n", survey_n);
    }

    @Override
    public void onDestroyView() {
        // A request still running goes with the view, and so does its loading dialog.
        lotView.cancel();
        dialog.dismiss();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.survey_with_lots, container, false);
        // Binding must come before MyViews, which uses the bound fields straight away.
        ButterKnife.bind(this, view);


        MyViews(view);




        return view;
    }

    /**
     * Matches lot numbers by case-insensitive substring, so "a1" matches "A12". An empty query
     * matches every lot and restores the full list.
     */
    private void filter(String text){

        // nothing to filter until the data has been loaded
        if (newList == null || lotAdapter == null) {
            return;
        }

        //new array list that will hold the filtered data
        ArrayList<LotModel> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (LotModel s : newList) {
            //if the existing elements contains the search input
            if (s.getLot_no().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        lotAdapter.filterList(filterdNames);

    }
}
