/*
 * Lists saved drafts. Each time the view is created, it reads the draft rows from DraftsDb through
 * selectDraftList and binds them to the ListView through DraftsRowAdapter.
 */
package com.zensatia.snapcard.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.adapter.DraftsRowAdapter;
import com.zensatia.snapcard.database.DraftsDb;
import com.zensatia.snapcard.model.DraftsModel;

import java.util.List;

public class Fragment_Drafts extends Fragment {

    ListView draftList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_draft_layout, container, false);
        draftList = (ListView) layout.findViewById(R.id.drafts_list);
        // The database and adapter get the application context. The query runs on the main thread
        // inside onCreateView, so the list is rebuilt each time the view is created.
        DraftsDb draftsdb = new DraftsDb(getActivity().getApplicationContext());
        List<DraftsModel> draft_models = draftsdb.selectDraftList();

        // Logs the count and the list's string form.
        Log.i("List Size", "" + draft_models.size());
        Log.i("List", "" + draft_models);

        DraftsRowAdapter drafts_adapter = new DraftsRowAdapter(getActivity().getApplicationContext(), draft_models);
        draftList.setAdapter(drafts_adapter);
        return layout;
    }
}
