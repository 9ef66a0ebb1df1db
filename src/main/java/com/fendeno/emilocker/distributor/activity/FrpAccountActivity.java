package com.fendeno.emilocker.distributor.activity;

// SKELETON: to be written
public class FrpAccountActivity extends androidx.appcompat.app.AppCompatActivity {
}
