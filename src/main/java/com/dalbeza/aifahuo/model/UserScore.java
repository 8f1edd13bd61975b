/*
 * Holds an integer count, a role code and a float score.
 */
package com.dalbeza.aifahuo.model;

public class UserScore {

    private int number;
    private int role;
    private float score;

    public int getNumber() {
        return number;
    }

    public float getScore() {
        return score;
    }
}
