/*
 * Shows a message with the student's name as the title. The Home button reopens Dashboard2 with
 * the same extras minus strMessage.
 */
package evrodor.com.biss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows strMessage for a student and leads back to that child's Dashboard2.
 */
public class MessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        final Intent i = getIntent();
        setTitle(i.getStringExtra("strStudentName"));
        ((TextView) findViewById(R.id.tvMessage)).setText(i.getStringExtra("strMessage"));
        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(MessageActivity.this, Dashboard2.class);
                home.putExtras(i);
                home.removeExtra("strMessage");
                // CLEAR_TOP closes whatever sits above an existing Dashboard2 in the task, and
                // finish removes this screen, so going back does not return to the message.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            }
        });
    }
}
