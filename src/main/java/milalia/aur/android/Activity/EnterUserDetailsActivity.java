/*
 * Edits the stored name and photo. Both are prefilled from Methods, and a tap on the photo opens
 * the system picker. A picked image's URI replaces the shown photo through showPhoto, which also
 * keeps it in the photo field. Save writes both values with Methods.editorString. It then either
 * opens the Dashboard or, in edit mode, just finishes back to it.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * Name and photo of the user. The first time it leads to the Dashboard; opened from the Dashboard
 * (AppController.isEditProfile) it returns there.
 */
public class EnterUserDetailsActivity extends AppCompatActivity {

    private static final int PICK_PHOTO = 1;
    public Activity activity;
    private ImageView imgPhoto;
    private EditText etName;
    private Button btnSave;
    /**
     * The photo to save. Only showPhoto sets it: first to the stored value, then to each picked
     * URI, so saving without picking keeps the old photo.
     */
    private String photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_user_details);
        activity = this;

        imgPhoto = findViewById(R.id.imgPhoto);
        etName = findViewById(R.id.etName);
        btnSave = findViewById(R.id.btnSave);

        etName.setText(Methods.getName());
        showPhoto(Methods.getPhoto());

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(imgPhoto);
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnSave);
                String name = etName.getText().toString().trim();
                // A name of only spaces trims to empty and is refused here, before anything is
                // written.
                if (name.isEmpty()) {
                    etName.setError("Enter your name");
                    return;
                }
                Methods.editorString("name", name);
                Methods.editorString("photo", photo);
                // On the first run the Dashboard is started before finish(), so Back does not lead
                // here again; in edit mode the Dashboard is already below this screen.
                if (!AppController.isEditProfile) {
                    startActivity(new Intent(activity, DashboardActivity.class));
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply without a URI leaves the shown photo and the photo field as
        // they were.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            showPhoto(data.getData().toString());
        }
    }

    private void showPhoto(String photo) {
        this.photo = photo;
        Glide.with(activity).load(photo).apply(RequestOptions.circleCropTransform()).into(imgPhoto);
    }
}
