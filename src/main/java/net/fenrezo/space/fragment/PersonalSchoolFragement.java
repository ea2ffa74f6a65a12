/*
 * Subclass of PersonalSpaceBaseFragment that declares nothing, so it inherits everything.
 */
package net.fenrezo.space.fragment;

public class PersonalSchoolFragement extends PersonalSpaceBaseFragment {

}
