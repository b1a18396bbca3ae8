/*
 * Fetches a list of cities from the backend, shows it in a RecyclerView and filters it as the user
 * types. onCreateView inflates the layout, and MyViews wires the search bar and then starts
 * getData. getData opens a loading dialog and enqueues one Retrofit request. On success the
 * callback installs a CityAdapter over the returned list. filter builds a new sublist from that
 * full list on each query change, and onDestroyView cancels the request.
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

import org.ixrobex.com.fragmentinggis.adapters.CityAdapter;
import org.ixrobex.com.fragmentinggis.models.CityModel;
import org.ixrobex.com.fragmentinggis.service.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CityFragment extends Fragment {

    private static final String TAG = "CityFragment";
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CityAdapter cityAdapter;
    ArrayList<CityModel> cityList;
    MaterialDialog.Builder builder;
    MaterialDialog dialog;
    View view;
    FloatingSearchView floatingSearchView;
    /**
     * Kept so onDestroyView can cancel the request. It is assigned once for each created view, in
     * getData.
     */
    Call<ArrayList<CityModel>> call;

    private void MyViews(View v) {
        recyclerView = v.findViewById(R.id.recycler_city);
        builder = new MaterialDialog.Builder(getActivity());
        floatingSearchView = v.findViewById(R.id.search_city);
        floatingSearchView.setSearchBarTitle("Search city..");

        // Fires on every keystroke. Until a response has arrived, filter returns at once, so
        // typing early changes nothing.
        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                filter(newQuery);
            }
        });

        getData();
    }

    /**
     * The dialog stays up until one of the callbacks runs, or the view goes; each dismisses it.
     */
    private void getData() {
        builder.title("Loading");
        builder.content("Fetching data from the server...");
        // True makes the progress indicator indeterminate, so the max of 0 is not used.
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(true);
        dialog = builder.build();
        dialog.show();

        // A new client is built on each getData call. Gson turns the JSON body into an ArrayList
        // of CityModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        call = service.getCity();

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, which is why they can touch views.
        call.enqueue(new Callback<ArrayList<CityModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                // An error status comes with no body, so it is shown as a failure.
                if (response.body() == null) {
                    // Reusing this callback's own onFailure keeps the toast and the dismissal in
                    // one place.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // This list stays the full, unfiltered source that filter reads on every query.
                cityList = response.body();
                recyclerView.setHasFixedSize(true);

                // The layout manager and adapter exist only after a successful response, which is
                // what the null check in filter relies on.
                layoutManager = new LinearLayoutManager(getActivity());
                cityAdapter = new CityAdapter(cityList, getActivity());

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(cityAdapter);

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<CityModel>> call, Throwable t) {
                // A request that went with the view shows nothing.
                if (call.isCanceled()) {
                    return;
                }
                // Shown for both network errors and the HttpException built above.
                Toasty.error(getActivity(), "Data is empty!", Toast.LENGTH_LONG, true).show();
                dialog.dismiss();
            }
        });

    }

    /**
     * Case-insensitive substring match on the city name; an empty query keeps every city. Does
     * nothing until the response has set cityList and cityAdapter.
     */
    private void filter(String text) {
        if (cityList == null || cityAdapter == null) {
            return;
        }
        ArrayList<CityModel> tempList = new ArrayList<>();
        for (CityModel cities : cityList) {
            // Both sides are lowercased. For the query "dav", a city named "Davao City" matches
            // and "Tagum" does not.
            if (cities.getCity().toLowerCase().contains(text.toLowerCase())) {
                tempList.add(cities);
            }
        }
        // cityList itself is never shrunk, so deleting characters from the query brings cities
        // back.
        cityAdapter.filterList(tempList);
    }

    @Override
    public void onDestroyView() {
        // A request still running goes with the view, and so does its loading dialog.
        call.cancel();
        dialog.dismiss();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_city, container, false);
        MyViews(view);
        return view;
    }
}
