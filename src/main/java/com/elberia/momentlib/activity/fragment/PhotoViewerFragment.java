package com.elberia.momentlib.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberia.momentlib.R;
import com.elberia.momentlib.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

public class PhotoViewerFragment extends Fragment {
  private DisplayImageOptions options;
  private File file;
  /**
   * Set only in onCreateView and only when file is non-null, so updateImage needs that call to
   * have happened first.
   */
  private ImageViewTouch photoIv;

  public static Fragment newInstance(File file) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();

    Bundle args = new Bundle();
    args.putSerializable(Constants.INTENT_FILE, file);
    fragment.setArguments(args);

    return fragment;
  }

  public void updateImage() {
    ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), photoIv, options);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Decoded to the exact view size in RGB_565 to halve bitmap memory; no stub image is set, so
    // the view stays blank until loading ends.
    options = new DisplayImageOptions.Builder()
      .imageScaleType(ImageScaleType.EXACTLY)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .build();

    // May be null, and onCreateView then leaves the layout empty and photoIv unset.
    file = (File) getArguments().getSerializable(Constants.INTENT_FILE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_photo_viewer, container, false);
    if (file != null) {
      photoIv = (ImageViewTouch) view.findViewById(R.id.photo_iv);
      // FIT_TO_SCREEN scales the whole image into the view before any zoom is applied.
      photoIv.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
      ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), photoIv, options);
    }

    return view;
  }
}
