/*
 * Builds the spectrum settings panel: a bar-or-none choice, a color picker, a color-cycle switch
 * and width and height seek bars, each of which reports its change to one OnSpectrumChangeListener
 * set by the host. onCreateView inflates the layout and finds the views, init restores the
 * controls from state and wires their handlers, and setSize then applies fixed sizes and margins
 * through Helper. The bar choice and chosen color live in static fields, so every instance shows
 * and updates the same values, while the cycle flag belongs to one instance. All handlers except
 * the width seek bar call the listener without a null check, so it must be set before the user
 * touches a control.
 */
package com.teldero.photovideomoviemaker2018.fragements;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.teldero.photovideomoviemaker2018.R;
import com.teldero.photovideomoviemaker2018.utils.Helper;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SpectrumFragement extends Fragment  {



    private ImageView cycleColorSwitch,colorImage;
    private ImageView barvisualizerRadio, noneRadio;
    private ImageView changeColorButton;
    private SeekBar barWidthSeekbar,barHeightSeekbar;
    private OnSpectrumChangeListener onSpectrumChangeListener;
    /**
     * Static, so the choice is shared by every instance and is read back in init when the view is
     * rebuilt; true means the bar visualizer, false the none option.
     */
    public static boolean  isBarVisible=true;
    /**
     * Static like isBarVisible; starts as white, changes only when the color dialog is confirmed,
     * and is also the dialog's starting color.
     */
    public static int selectedColor=Color.WHITE;

    /**
     * Per instance, so each new fragment starts with the switch off, whatever was chosen before.
     */
    private boolean  isCycleColor=false;
    private Context context;

    private ImageView barHeightText,barWidthText,barColorText,cycleColorText;

    ConstraintLayout spectrum_fragement_container;
    LinearLayout bar_spectrum_container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view =  inflater.inflate(R.layout.fragment_spectrum_fragement, container, false);
        // Kept for the color dialog, which is built later from this context.
        context=getContext();
        bar_spectrum_container=view.findViewById(R.id.bar_spectrum_container);
        spectrum_fragement_container=view.findViewById(R.id.spectrum_fragement_container);
        cycleColorSwitch=view.findViewById(R.id.cycle_color_switch);
        colorImage=view.findViewById(R.id.color_image);
        barvisualizerRadio=view.findViewById(R.id.bar_spectrum_radiobutton);
        noneRadio=view.findViewById(R.id.none_spectrum_radiobutton);
        changeColorButton=view.findViewById(R.id.change_color_button);
        barWidthSeekbar=view.findViewById(R.id.bar_width_seekbar);
        barHeightSeekbar=view.findViewById(R.id.bar_height_seekbar);
        barHeightText=view.findViewById(R.id.bar_height_text);
        barWidthText=view.findViewById(R.id.bar_width_text);
        barColorText=view.findViewById(R.id.change_color_text);
        cycleColorText=view.findViewById(R.id.cycle_color_text);
        // init must run after every findViewById above because it reads and wires those views;
        // setSize comes last and only changes layout.
        init();

        setSize();
        return  view;
    }

    /**
     * Gives each control a fixed size and margin through Helper; the two radio images share one
     * size, and the text images and the change-color button share another so they line up.
     */
    private void setSize(){
        Helper.setSize(barvisualizerRadio,49,49);
        Helper.setSize(spectrum_fragement_container,1080,1080);
        Helper.setSize(noneRadio,49,49);
        Helper.setSize(barWidthText,276,80);
        Helper.setSize(barHeightText,276,80);
        Helper.setSize(barColorText,276,80);
        Helper.setSize(changeColorButton,276,80);
         Helper.setSize(cycleColorText,276,80);
        Helper.setSize(cycleColorSwitch,115,66);


         Helper.setMargin(bar_spectrum_container,0,200,0,0);
         Helper.setMargin(barvisualizerRadio,20,0,0,0);
        Helper.setMargin(noneRadio,20,0,0,0);
        Helper.setMargin(barWidthText,40,10,0,0);
        Helper.setMargin(barHeightText,40,10,0,0);
        Helper.setMargin(barColorText,40,10,0,0);
        Helper.setMargin(cycleColorText,40,10,0,0);
        Helper.setMargin(colorImage,10,10,0,10);





    }

    private void init(){
      // Paints the swatch from the stored color so it matches selectedColor when the view is
      // recreated.
      colorImage.setBackgroundColor(selectedColor);
      // Exactly one radio image shows pressed at a time, mirroring isBarVisible.
      if (isBarVisible) {
          barvisualizerRadio.setImageResource(R.drawable.radio_press);
          noneRadio.setImageResource(R.drawable.radio_unpress);
      }else {
          barvisualizerRadio.setImageResource(R.drawable.radio_unpress);
          noneRadio.setImageResource(R.drawable.radio_press);
      }

        // The height range is 0 to 30, but the handler below reports only values above 10.
        barHeightSeekbar.setMax(30);

      if (isCycleColor){
        cycleColorSwitch.setImageResource(R.drawable.on);
      }
      else{
        cycleColorSwitch.setImageResource(R.drawable.off);
       }
      // Flips the flag and its image together so they always agree, then reports the new state; a
      // tap while off sends true.
      cycleColorSwitch.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          if(isCycleColor){
             isCycleColor=false;
            cycleColorSwitch.setImageResource(R.drawable.off);
          }
          else{
              isCycleColor=true;
              cycleColorSwitch.setImageResource(R.drawable.on);
          }
              onSpectrumChangeListener.onColorCycleStateChanged(isCycleColor);

          }


      });

      barvisualizerRadio.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          onBarVisualizerClick();
          }
      });


      noneRadio.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onNoneVisualizerClicked();
          }
      });

      changeColorButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            changeColorListener();
          }
      });

      // Reports every width change, including progress set from code, and it is the one handler
      // here that skips the call when no listener is set.
      barWidthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onSpectrumChangeListener!=null){
                    onSpectrumChangeListener.onBarWidthChanged(progress);
                }


          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }
      });

        barHeightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values 0 to 10 are dropped, so the listener sees only 11 to 30; dragging to 8,
                // for example, sends nothing and the last reported height stays in effect.
                if (progress>10) {
                    onSpectrumChangeListener.onBarHeightChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



    }

    /**
     * Opens a color picker seeded with the current color; cancel changes nothing, while OK updates
     * the swatch, the static color and the listener in that order.
     */
    private void changeColorListener(){
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, selectedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                colorImage.setBackgroundColor(color);
                selectedColor=color;
                onSpectrumChangeListener.onBarColorChangeListener(color);

            }
        });
        dialog.show();
    }

    /**
     * Selecting bar mode stores the choice statically, swaps the radio images and sends true;
     * onNoneVisualizerClicked mirrors it and sends false.
     */
    private void  onBarVisualizerClick(){
       isBarVisible=true;
        barvisualizerRadio.setImageResource(R.drawable.radio_press);
        noneRadio.setImageResource(R.drawable.radio_unpress);
        onSpectrumChangeListener.onSpectrumChanged(true);

    }
    private void  onNoneVisualizerClicked(){
        isBarVisible=false;
        barvisualizerRadio.setImageResource(R.drawable.radio_unpress);
        noneRadio.setImageResource(R.drawable.radio_press);
        onSpectrumChangeListener.onSpectrumChanged(false);
    }



/**
 * Call this before the user interacts, because the click handlers call the listener directly.
 */
public void setOnSpectrumChangeListener(OnSpectrumChangeListener onSpectrumChangeListener){
      this.onSpectrumChangeListener=onSpectrumChangeListener;
}
    /**
     * Callbacks the host implements to apply each panel change; widths arrive as raw seek bar
     * progress and heights only when above 10.
     */
    public interface OnSpectrumChangeListener {
        public void onSpectrumChanged(boolean isBarVisible);

        void onBarColorChangeListener(int color);

        void onColorCycleStateChanged(boolean isCycleColor);



        void onBarWidthChanged(int width);

        void onBarHeightChanged(int height);


    }

}
