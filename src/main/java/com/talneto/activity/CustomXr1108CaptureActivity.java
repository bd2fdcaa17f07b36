package com.talneto.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The app's QR code scan screen: zxing's capture screen, which hands the scanned text back to the
 * activity that started it.
 */
public class CustomXr1108CaptureActivity extends CaptureActivity {
}
