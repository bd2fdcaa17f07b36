/*
 * Plain public fields for one channel's stream settings, main stream first and sub stream second,
 * filled by whatever parses the device reply. Nothing here validates the codes or checks that the
 * current resolution appears in its list.
 */
package com.talneto.data;

/**
 * One channel's encoding of the main (M_) and sub (S_) stream (the Value of Operation 2); the
 * resolutions and qualities are 1-based codes, the lists the resolutions the stream offers.
 */
public class Xr1108DevCodeInfo {
    public int Channel;
    public int M_Video_Resolution;
    public int M_Video_FrameRate;
    public int M_Video_Quality;
    public boolean M_Audio_Enable;
    public int[] M_Resolution_List;
    public int S_Video_Resolution;
    public int S_Video_FrameRate;
    public int S_Video_Quality;
    public boolean S_Audio_Enable;
    public int[] S_Resolution_List;
}
