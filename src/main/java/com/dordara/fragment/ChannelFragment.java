/*
 * Shows the channel rows from the app's content provider in a list and opens a per-channel story
 * list on tap. The loader manager taken in onCreate starts loader 10 when the view is built. The
 * loader's cursor is turned into Chancel objects in onLoadFinished and pushed into the adapter,
 * and onItemClick reads the tapped Chancel back from that adapter.
 */
package com.dordara.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordara.Adapter.ChancelListAdapter;
import com.dordara.R;
import com.dordara.activity.story.StoryListByChannelActivity;
import com.dordara.model.entity.Chancel;
import com.dordara.providers.ProviderMeta;

import java.util.ArrayList;

public class ChannelFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,AdapterView.OnItemClickListener {
	/**
	 * Obtained in onCreate, so onCreateView, which runs later, can rely on it being set.
	 */
	private LoaderManager manager;
	ListView lv;
	private ChancelListAdapter channelAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = getLoaderManager();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channellist, null);

		lv = (ListView) view.findViewById(R.id.lv);
		channelAdapter = new ChancelListAdapter(getActivity());
		lv.setAdapter(channelAdapter);
		lv.setOnItemClickListener(this);
		// initLoader reuses an existing loader with this id, so a recreated view gets the last
		// cursor delivered again instead of starting a new query.
		manager.initLoader(10, null, this);
		return view;
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects every channel except those whose channelid is 6 or 1, sorted by order_idx
		// ascending; the cursor comes back in onLoadFinished.
		CursorLoader loader = new CursorLoader(getActivity(),
				ProviderMeta.ProviderTableMeta.CONTENT_URI_CHANNEL, new String[] { "_id",
						"channelid", "title", "status", "order_idx", "img_url" }, "channelid<>? and channelid<>?",
				new String[] {"6","1"}, " order_idx asc");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor mCursor) {
		ArrayList<Chancel> channellist = new ArrayList<Chancel>();
		try {

			// A redelivered cursor may already sit past its last row, so it is rewound before
			// iterating; only channelid, title and img_url are copied into each Chancel.
			mCursor.moveToPosition(-1);
			while (mCursor.moveToNext()) {
				Chancel bean = new Chancel();
				bean.setChancelid(mCursor.getInt(mCursor
						.getColumnIndex("channelid")));
				bean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				bean.setImg_url(mCursor.getString(mCursor
						.getColumnIndex("img_url")));
				channellist.add(bean);
			}
			// The adapter's list is replaced as a whole on every load, not appended to.
			channelAdapter.setList(channellist);
			channelAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Chancel channel = (Chancel)parent.getAdapter().getItem(position);
		if (channel != null) {
			Intent i = new Intent(getActivity(),StoryListByChannelActivity.class);
			i.putExtra("channelid", channel.getChancelid());
			startActivity(i);
		}
	}	
}
