package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the questions of a travel programme (travel_program_questions); the answer fields
 * are added to travelProgramQuestions by the screen.
 */
public final class TravelProgramQuestionsBinding implements ViewBinding {
    public final RelativeLayout root;

    public final MaterialCardView travelProgramConfirm;

    public final TextView travelProgramBalance;

    public final TextView travelProgramName;

    public final LinearLayout travelProgramQuestions;

    public final LinearLayout travelProgramQuestionsScreen;

    /**
     * The parameters are in alphabetical order, and inflate passes its lookups in that same order.
     */
    public TravelProgramQuestionsBinding(RelativeLayout root, TextView travelProgramBalance, MaterialCardView travelProgramConfirm, TextView travelProgramName, LinearLayout travelProgramQuestions, LinearLayout travelProgramQuestionsScreen) {
        this.root = root;
        this.travelProgramBalance = travelProgramBalance;
        this.travelProgramConfirm = travelProgramConfirm;
        this.travelProgramName = travelProgramName;
        this.travelProgramQuestions = travelProgramQuestions;
        this.travelProgramQuestionsScreen = travelProgramQuestionsScreen;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * travelProgramQuestions and travelProgramQuestionsScreen are both LinearLayouts, and
     * travelProgramBalance and travelProgramName are both TextViews. Swapping either pair still
     * runs and binds the wrong view. There is no bind, so the lookups happen only here.
     */
    public static TravelProgramQuestionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.travel_program_questions, parent, attachToParent);
        return new TravelProgramQuestionsBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.travelProgramBalance),
                RequiredViews.find(root, R.id.travelProgramConfirm),
                RequiredViews.find(root, R.id.travelProgramName),
                RequiredViews.find(root, R.id.travelProgramQuestions),
                RequiredViews.find(root, R.id.travelProgramQuestionsScreen));
    }
}
