package org.ixrobex.com.fragmentinggis;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.ixrobex.com.fragmentinggis.adapters.SurveyAdapter;
import org.ixrobex.com.fragmentinggis.models.SurveyModel;
import org.ixrobex.com.fragmentinggis.service.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the survey numbers for one brgy_id. They are fetched from the server and filtered by
 * survey number as the user types.
 */
public class SurveyFragment extends Fragment {

    /**
     * Must be set before the view is created. It is sent as the only parameter of the survey
     * request.
     */
    public int brgy_id;

    View view;
    ArrayList<SurveyModel> new_survey;
    MaterialDialog.Builder dialogBuilder;
    MaterialDialog dialog;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerLayout;

    SurveyAdapter surveyAdapter;
    FloatingSearchView searchView;
    Call<ArrayList<SurveyModel>> survey;


    /**
     * Called once from onCreateView. It wires up the search box, then starts the request.
     */
    private void MyViews(View view){


        recyclerView = view.findViewById(R.id.recycler_view);

        searchView = view.findViewById(R.id.search_survey);
        searchView.setSearchHint("Search for survey number..");
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                filter(newQuery);
            }
        });

        dialogBuilder = new MaterialDialog.Builder(getActivity());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiService apiService = retrofit.create(ApiService.class);

        survey = apiService.getSurvey(brgy_id);

        dialogBuilder.title("Loading");
        dialogBuilder.content("Fetching data from the server...");
        dialogBuilder.progress(true, 0);
        dialogBuilder.progressIndeterminateStyle(true);
        dialog = dialogBuilder.build();
        // The dialog stays on screen until one of the two callbacks, or the view going,
        // dismisses it.
        dialog.show();


        survey.enqueue(new Callback<ArrayList<SurveyModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SurveyModel>> call, Response<ArrayList<SurveyModel>> response) {

                // An error status comes with no body, so it is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // From here on filter() has data to work with. Queries typed earlier change
                // nothing.
                new_survey = response.body();

                // Item changes never resize the RecyclerView itself, so it can skip re-measuring.
                recyclerView.setHasFixedSize(true);
                recyclerLayout = new LinearLayoutManager(getActivity());
                surveyAdapter = new SurveyAdapter(new_survey, getActivity());
                recyclerView.setLayoutManager(recyclerLayout);
                recyclerView.setAdapter(surveyAdapter);

                dialog.dismiss();


            }

            @Override
            public void onFailure(Call<ArrayList<SurveyModel>> call, Throwable t) {
                // A request that went with the view shows nothing.
                if (call.isCanceled()) {
                    return;
                }

                // Every failure shows the same message, whatever the cause.
                Toasty.error(getActivity(),"Data is empty!", Toast.LENGTH_SHORT, true).show();

                dialog.dismiss();

            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets back the brgy_id it was opened with.
        if (savedInstanceState != null) {
            brgy_id = savedInstanceState.getInt("brgy_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("brgy_id", brgy_id);
    }

    @Override
    public void onDestroyView() {
        // A request still running goes with the view, and so does its loading dialog.
        survey.cancel();
        dialog.dismiss();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_list, container, false);

        MyViews(view);

        return view;
    }



    /**
     * Matches survey numbers by case-insensitive substring. An empty query matches every entry and
     * restores the full list.
     */
    private void filter(String text){

        // nothing to filter until the data has been loaded
        if (new_survey == null || surveyAdapter == null) {
            return;
        }

        //new array list that will hold the filtered data
        ArrayList<SurveyModel> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (SurveyModel s : new_survey) {
            //if the existing elements contains the search input
            if (s.getSurvey_no().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        surveyAdapter.filterList(filterdNames);

    }

}
