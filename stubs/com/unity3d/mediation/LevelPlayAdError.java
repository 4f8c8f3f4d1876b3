// Stand-in for the Unity LevelPlay SDK, which the registry does not serve.
package com.unity3d.mediation;

/** The error of a LevelPlay ad. */
public class LevelPlayAdError {
}
