package com.ralvirex.premiumapp3.feeddata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A travel programme of a corporate account: the questions a booking on it must answer and the
 * balance left on it.
 */
public class GetTravelProgramContent implements Serializable
{
    @SerializedName("Id")
    public int id;
    @SerializedName("AccountId")
    public int accountId;
    @SerializedName("Name")
    public String name;
    @SerializedName("Questions")
    public List<Question> questions;
    /**
     * Boxed, so null means no balance was sent, which is distinct from a balance of 0.
     */
    @SerializedName("Balance")
    public Double balance;

    public int getAccountId()
    {
        return accountId;
    }

    public boolean hasValidationQuestions()
    {
        // Null and empty both mean a booking on this programme needs no answers.
        return questions != null && !questions.isEmpty();
    }

    public boolean hasBalance()
    {
        return balance != null;
    }

    public static class Question implements Serializable
    {
        @SerializedName("QuestionId")
        public int questionId;
        @SerializedName("Text")
        public String text;
    }
}
