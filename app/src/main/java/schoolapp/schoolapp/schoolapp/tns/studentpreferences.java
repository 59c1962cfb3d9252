/*
 * Plain holder of name, username, class, school and password strings, all defaulting to "no".
 */
package schoolapp.schoolapp.schoolapp.tns;

public class studentpreferences {


    String name = "no";
    String username = "no";
    String studentclass = "no";
    String school = "no";



    String password = "no";


}
