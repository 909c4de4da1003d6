/*
 * Shows one moment full screen: a zoomable image with a progress indicator, the avatar, the name,
 * the user name prefixed with "@", a formatted date and the text. newInstance stores the moment in
 * the fragment arguments as a Serializable, so the system can restore it when it recreates the
 * fragment. onCreate reads it back, and onCreateView binds it through AQuery, or leaves the layout
 * empty when it is null.
 */
package com.elberia.momentlib.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.elberia.momentlib.R;
import com.elberia.momentlib.constants.Constants;
import com.elberia.momentlib.model.Moment;
import com.elberia.momentlib.util.Utils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class MomentViewerFragment extends Fragment {
  private AQuery aq;
  /**
   * Shared by the main image and the avatar: corners rounded with radius 10, cached in files but
   * not in memory.
   */
  private ImageOptions options;
  private Moment moment;

  public static Fragment newInstance(Moment moment) {
    MomentViewerFragment fragment = new MomentViewerFragment();

    Bundle args = new Bundle();
    // Passed through arguments rather than a constructor, because a recreated fragment is built
    // with the no-argument constructor and gets only its arguments back.
    args.putSerializable(Constants.INTENT_PHOTO, moment);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    aq = new AQuery(getActivity());
    options = new ImageOptions();
    options.round = 10;
    options.memCache = false;
    options.fileCache = true;

    // May be null, and onCreateView then leaves every view unbound.
    moment = (Moment) getArguments().getSerializable(Constants.INTENT_PHOTO);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_moment_viewer, container, false);
    if (moment != null) {
      final ImageViewTouch photoIv = (ImageViewTouch) view.findViewById(R.id.photo_iv);
      photoIv.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
      // The view with id R.id.progress is shown while the image loads.
      aq.id(photoIv).progress(R.id.progress).image(moment.getFull_url(), options);

      ImageButton avatarIb = (ImageButton) view.findViewById(R.id.avatar_ib);
      aq.id(avatarIb).image(moment.getAvatar_url(), options);

      TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
      TextView idTv = (TextView) view.findViewById(R.id.id_tv);
      TextView dateTv = (TextView) view.findViewById(R.id.date_tv);
      TextView descTv = (TextView) view.findViewById(R.id.desc_tv);
      nameTv.setText(moment.getName());
      // A user name "abc", for example, is shown as "@abc".
      idTv.setText("@" + moment.getUser_name());
      dateTv.setText(Utils.formatDate(moment.getCreated_time()));
      descTv.setText(moment.getTweet());
    }

    return view;
  }
}
