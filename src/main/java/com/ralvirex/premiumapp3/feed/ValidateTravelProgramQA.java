package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Checks an answer to one question of a travel programme; content tells whether it is accepted.
 */
public class ValidateTravelProgramQA extends Feed<ContentResult<Boolean>> {
    public int travelProgramId;
    public int questionId;
    public String answer;

    /**
     * All three values go to the server as given, and the result's content is null if the answer
     * carries none.
     */
    public static AsyncTask<Void, Void, Tasks.Result<ValidateTravelProgramQA>> perform(int travelProgramId, int questionId, String answer) {
        ValidateTravelProgramQA feed = new ValidateTravelProgramQA();
        feed.travelProgramId = travelProgramId;
        feed.questionId = questionId;
        feed.answer = answer;
        return Tasks.execute(feed);
    }

    /**
     * Lets a result handler tell which question an answer was for.
     */
    public int getQuestionId() {
        return questionId;
    }
}
