package com.mibelor.vphone.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

/**
 * Base of the app's plain screens, typed by the view model a screen works with.
 */
public class BaseActivity<T extends ViewModel> extends AppCompatActivity {
}
