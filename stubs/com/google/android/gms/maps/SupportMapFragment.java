// Stand-in for Google Maps' SupportMapFragment (a renderer and a Google service that cannot run
// here): an empty view whose GoogleMap keeps what the app gives it and draws nothing. As with the
// real map, each new view of the fragment brings a new GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap();
        return new FrameLayout(getActivity());
    }

    public GoogleMap getMap() {
        return map;
    }
}
