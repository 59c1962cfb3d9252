/*
 * Plain holder of name, username, class and school strings, all defaulting to "no".
 */
package schoolapp.schoolapp.schoolapp.tns;

public class teacherpreferences {


    String name = "no";
    String username = "no";
    String teacherclass = "no";
    String school = "no";



}
