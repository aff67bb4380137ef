/*
 * Interpolator that rises from 0 toward 1 along 1 − e^(−t/amplitude)·cos(frequency·t), swinging
 * around 1 with shrinking swings; a larger frequency gives more bounces, and a larger amplitude
 * makes them die out more slowly.
 */
package com.velvovik.storysaver;

import android.view.animation.Interpolator;

class MyBounceInterpolator implements Interpolator
{
    private double mAmplitude;
    private double mFrequency;

    MyBounceInterpolator(double amplitude, double frequency)
    {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time)
    {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
