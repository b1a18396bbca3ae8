/*
 * Fetches the towns for city_id from the server, lists them in a RecyclerView and narrows the list
 * as the user types in the search box. onCreateView inflates the layout and calls MyViews, which
 * finds the views, wires the search listener and hands over to RetrofitFetch. RetrofitFetch shows
 * a loading dialog and enqueues the request, and its callback either fills the list and adapter or
 * shows an error toast. filter does nothing until that callback has set both townList and
 * townAdapter.
 */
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

import org.ixrobex.com.fragmentinggis.adapters.TownAdapter;
import org.ixrobex.com.fragmentinggis.models.TownModel;
import org.ixrobex.com.fragmentinggis.service.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TownFragment extends Fragment {

    private static final String TAG = "TownFragment";

    /**
     * Must be set by whoever opens the fragment before its view is made, because RetrofitFetch
     * reads it to build the request; it is then kept across recreation.
     */
    public int city_id;
    View view;
    MaterialDialog.Builder builder;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    MaterialDialog progressDialog;
    TownAdapter townAdapter;
    /**
     * The full server list. filter always builds a new list from it, so an empty query, which
     * every name contains, brings all items back.
     */
    ArrayList<TownModel> townList;
    FloatingSearchView searchView;
    /**
     * Kept so onDestroyView can cancel it; only RetrofitFetch sets it, and that runs from
     * onCreateView.
     */
    Call<ArrayList<TownModel>> town;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets back the city_id it was opened with.
        if (savedInstanceState != null) {
            city_id = savedInstanceState.getInt("city_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("city_id", city_id);
    }

    @Override
    public void onDestroyView() {
        // A request still running goes with the view, and so does its loading dialog.
        town.cancel();
        progressDialog.dismiss();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_town, container, false);

        // Each new view runs MyViews again, so a view that is made anew starts its own fetch.
        MyViews(view);

        return view;
    }

    private void MyViews(View view) {

        recyclerView = view.findViewById(R.id.recycler_town);
        builder = new MaterialDialog.Builder(getActivity());

        searchView = view.findViewById(R.id.search_town);
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                filter(newQuery);
            }
        });

        // Runs after builder and recyclerView are set, since it builds the dialog from the first
        // and its callback fills the second.
        RetrofitFetch();

    }

    private void RetrofitFetch() {

        builder.title("Loading");
        builder.content("Fetching data from the database...");
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(true);

        progressDialog = builder.build();
        progressDialog.show();

        // The Gson converter turns the JSON body into the ArrayList<TownModel> that the callback
        // receives.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiService apiService = retrofit.create(ApiService.class);
        town = apiService.getTown(city_id);

        // enqueue sends the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, which is why they can touch views.
        town.enqueue(new Callback<ArrayList<TownModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TownModel>> call, Response<ArrayList<TownModel>> response) {
                // An error status comes with no body, so it is shown as a failure.
                if (response.body() == null) {
                    // This calls the onFailure of this same callback, so an error status gets the
                    // same toast and dismissal as a failed request.
                    onFailure(call, new HttpException(response));
                    return;
                }
                townList = response.body();

                recyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(getActivity());
                townAdapter = new TownAdapter(townList, getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(townAdapter);

                progressDialog.dismiss();

            }


            @Override
            public void onFailure(Call<ArrayList<TownModel>> call, Throwable t) {
                // A request that went with the view shows nothing.
                if (call.isCanceled()) {
                    return;
                }

                Toasty.error(getActivity(),"Data is empty!", Toast.LENGTH_SHORT, true).show();

                progressDialog.dismiss();

            }
        });

    }



    /**
     * Case-insensitive substring match on getBrgy: the query "ra" keeps "Rawis" and "Sagrada" but
     * drops "Bagong", and the adapter is given the new list.
     */
    private void filter(String text){

        // nothing to filter until the data has been loaded
        if (townList == null || townAdapter == null) {
            return;
        }

        //new array list that will hold the filtered data
        ArrayList<TownModel> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (TownModel s : townList) {
            //if the existing elements contains the search input
            if (s.getBrgy().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        townAdapter.filterList(filterdNames);

    }

}
