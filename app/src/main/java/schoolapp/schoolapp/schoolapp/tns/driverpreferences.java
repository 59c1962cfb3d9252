/*
 * Plain holder of name, username, school and bus strings, all defaulting to "no".
 */
package schoolapp.schoolapp.schoolapp.tns;

public class driverpreferences {

    String name = "no";
    String username = "no";
    String school = "no";
    String bus = "no";

}
