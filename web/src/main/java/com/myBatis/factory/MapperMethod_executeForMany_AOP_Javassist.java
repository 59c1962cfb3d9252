/*
 * Uses Javassist to rewrite MyBatis's MapperMethod.executeForMany in place, so that a mapper
 * method declared to return com.data.Paging hands back the Paging from its arguments instead of a
 * list. The modified class is defined through toClass, which only succeeds if MapperMethod has not
 * already been loaded by that class loader.
 */
package com.myBatis.factory;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

/*org.apache.ibatis.binding.MapperMethod.executeForMany function internal modify by Javassist*/
public class MapperMethod_executeForMany_AOP_Javassist {

    public static void executeForMany() {
        try {
            ClassPool pool = ClassPool.getDefault();
            // Adds the class-loader root so the inserted source can resolve application classes
            // such as com.data.Paging.
            pool.insertClassPath(Thread.currentThread().getContextClassLoader().getResource("").getPath());
            String mapperMethodPath = Thread.currentThread().getContextClassLoader().getResource("org/apache/ibatis/binding/MapperMethod.class").getFile();
            int jarIndex = mapperMethodPath.lastIndexOf(".jar!");
            if (jarIndex != -1) {
                // For a class inside a jar, getFile gives a string like
                // "file:/lib/x.jar!/org/..."; cutting from after the first colon to the last "!"
                // yields "/lib/x.jar".
                pool.insertClassPath(mapperMethodPath.substring(mapperMethodPath.indexOf(":") + 1, mapperMethodPath.lastIndexOf("!")));
            } else {
                throw new com.belraren.RuntimeException("use org.apache.ibatis.binding.MapperMethod not in jar file!");
            }

            String pagingClassPath = Thread.currentThread().getContextClassLoader().getResource("com/data/Paging.class").getFile();
            jarIndex = pagingClassPath.lastIndexOf(".jar!");
            if (jarIndex != -1) {
                pool.insertClassPath(pagingClassPath.substring(pagingClassPath.indexOf(":") + 1, pagingClassPath.lastIndexOf("!")));
            }

            CtClass cc = pool.get("org.apache.ibatis.binding.MapperMethod");
            // Unfreezes the class held in the shared default pool so it can be edited again.
            cc.defrost();

            CtMethod m = cc.getDeclaredMethod("executeForMany");

            // After selectList runs, the plugin has filled the Paging's page list, and that Paging
            // is returned whether it was the parameter itself or a Map's "paging" entry; if none
            // is found, the original body runs.
            m.insertBefore("if(method.getReturnType() == com.data.Paging.class){" +
                    "\t  Object param = method.convertArgsToSqlCommandParam(args);" +
                    "\t  sqlSession.selectList(command.getName(), param);" +
                    "\t  com.data.Paging paging = param instanceof com.data.Paging ? (com.data.Paging) param : (param instanceof java.util.Map ? (com.data.Paging)((java.util.Map)param).get(\"paging\") : null);" +
                    "\t  if(paging != null){" +
                    "\t\t  return paging;" +
                    "\t  } " +
                    " }");
            cc.toClass();
        } catch (Exception e) {
            // Every failure, including a null resource lookup, is rethrown unchecked with the
            // original as its cause.
            throw new com.belraren.RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        executeForMany();
    }
}
