package com.mivorio.dev230101.app312269;

/**
 * Tells whether an activity's parent can be reached, as MivorioActivity.ParentChecker does.
 */
public class ParentActivityHelper extends MivorioActivity.ParentChecker {
}
