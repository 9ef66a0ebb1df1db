package com.fendeno.emilocker.distributor.activity;

// SKELETON: to be written
public class MpinActivity extends androidx.appcompat.app.AppCompatActivity {
}
