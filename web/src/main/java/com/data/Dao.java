/*
 * Gives callers one static entry point for database work. Each call goes either to HibernateDao,
 * for HQL queries, query-by-example on a bean, entity writes and session handling, or to JdbcDao,
 * for SQL queries, paging, statement execution, transactions and savepoints. Overloads without a
 * dbAlias fill in DBConfig.DEFAULT_DBALIAS, and shorter overloads supply defaults such as
 * matchLike false, includeNULL false, countTotal true or a null sort map before calling the
 * fullest form. Varargs forms reduce their values to one Object, and some JDBC forms first split
 * off a leading Map of sort settings or a leading String[] of key names. The class holds no state,
 * so session and transaction state live behind HibernateDao and JdbcDao.
 */
package com.data;

import com.data.exception.DaoException;
import com.data.sql.ParseSql;
import com.util.ParamUtil;
import com.util.ReflectUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The suppressions cover the raw List, Map, Paging and TreeMap types and the unchecked (T) casts
 * on values returned by HibernateDao.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class Dao{

	/*********** HibernateDao *******start*****/

    //根据hql查询分页信息
	public static Paging pagingHql(String dbAlias , String hql , int pageSize , int pageNo , Object param)throws DaoException{
		// Every HQL paging form ends here. param may be null, a single value or an Object[] built
		// by the varargs overloads, and it is handed to HibernateDao.paging as given.
		return HibernateDao.paging(dbAlias, hql, pageSize, pageNo, param);
	}
	
	public static Paging pagingHql(String dbAlias , String hql , int pageSize , int pageNo , Object... param)throws DaoException{
		// Collapses the varargs array. With exactly one element, as in ("x"), that element is
		// passed alone. With two or more, as in ("x", 5), the Object[] itself becomes the single
		// param. When ParamUtil.isEmpty reports the array as empty, the array is forwarded
		// unchanged.
		Object tmpParam = param;
		if(!ParamUtil.isEmpty(param)){
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		// tmpParam is declared as Object, so this call binds to the single-Object overload instead
		// of calling this varargs form again.
		return pagingHql(dbAlias, hql, pageSize, pageNo, tmpParam);
	}
	
	public static Paging pagingHql(String hql , int pageSize , int pageNo , Object... param)throws DaoException{
		// param is an Object[], and Object[] is more specific than Object, so Java picks the
		// Object... overload here and the unwrapping above still runs.
		return pagingHql(DBConfig.DEFAULT_DBALIAS, hql, pageSize, pageNo, param);
	}
	
	//根据hql查询列表(带分页)
	public static List dataListHql(String dbAlias , String hql , int pageSize , int pageNo , Object param)throws DaoException{
		// Every HQL list form reaches this call, and pageSize and pageNo go to
		// HibernateDao.dataList unchanged. The pageListHql forms therefore arrive here with a
		// record offset in the pageNo slot, not a page number.
		return HibernateDao.dataList(dbAlias, hql, pageSize, pageNo, param);
	}
	
	//根据hql查询列表(带分页)
	public static List dataListHql(String dbAlias , String hql , int pageSize , int pageNo , Object... param)throws DaoException{
		// Same unwrapping as pagingHql: one element is passed alone, and two or more travel as the
		// whole array.
		Object tmpParam = param;
		if(!ParamUtil.isEmpty(param)){
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		return dataListHql(dbAlias, hql, pageSize, pageNo, tmpParam);
	}
	
	//根据hql查询列表(带分页)
	public static List dataListHql(String hql , int pageSize , int pageNo , Object... param)throws DaoException{
		// The array binds to the varargs overload above for the same reason as in pagingHql, so a
		// one-element array is still unwrapped.
		return dataListHql(DBConfig.DEFAULT_DBALIAS, hql, pageSize, pageNo, param);
	}
	
	//根据hql查询列表
	public static List dataListHql(String dbAlias , String hql , Object param)throws DaoException{
		// Passes 0 for both pageSize and pageNo. Every unpaged HQL list form in this class uses
		// this same pair.
		return dataListHql(dbAlias, hql, 0, 0, param);
	}
	
	//根据hql查询列表
	public static List dataListHql(String dbAlias , String hql , Object... param)throws DaoException{
		Object tmpParam = param;
		if(!ParamUtil.isEmpty(param)){
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		return dataListHql(dbAlias, hql, 0, 0, tmpParam);
	}
	
	//根据hql查询列表
	public static List dataListHql(String hql)throws DaoException{
		// The (Object) cast selects the single-Object overload. An uncast null would bind to the
		// Object... form as a null array, because Object[] is more specific than Object.
		return dataListHql(DBConfig.DEFAULT_DBALIAS, hql, 0, 0, (Object) null);
	}
	
	//根据hql查询列表(指定页的内容)
	public static List pageListHql(String dbAlias , String hql , int pageSize , int pageNo , Object... param)throws DaoException{
		Object tmpParam = param;
		if(!ParamUtil.isEmpty(param)){
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		// Turns a 1-based page number into a record offset before handing it on in the pageNo
		// slot. pageSize 10 and pageNo 3 give (3-1)*10 = 20, pageNo 1 gives 0, and pageNo 0 gives
		// -10.
		return dataListHql(dbAlias, hql, pageSize, (pageNo-1)*pageSize, tmpParam);
	}
	
	//根据hql查询列表(指定页的内容)
	public static List pageListHql(String hql , int pageSize , int pageNo , Object... param)throws DaoException{
		return pageListHql(DBConfig.DEFAULT_DBALIAS, hql, pageSize, pageNo, param);
	}
	
	//根据hql查询对应的结果
	public static Object uniqueResult(String dbAlias , String hql , Object param)throws DaoException{
		// HQL single-result lookup. param travels in the same shapes as in the list forms.
		return HibernateDao.uniqueResult(dbAlias, hql, param);
	}
	
	//根据hql查询对应的结果
	public static Object uniqueResult(String dbAlias , String hql , Object... param)throws DaoException{
		// Same one-element unwrapping as the list forms, followed by a call that binds to the
		// single-Object overload above.
		Object tmpParam = param;
		if(!ParamUtil.isEmpty(param)){
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		return uniqueResult(dbAlias, hql, tmpParam);
	}
	
	//根据hql查询对应的结果
	public static Object uniqueResult(String hql , Object param)throws DaoException{
		// A call with a String and a boolean, such as uniqueResult(hql, true), never reaches here.
		// It binds to the QBE form uniqueResult(T bean, boolean) with T as String, because that
		// match needs no boxing.
		return uniqueResult(DBConfig.DEFAULT_DBALIAS, hql, param);
	}
	
	//根据hql查询对应的结果
	public static Object uniqueResult(String hql)throws DaoException{
		// The (Object) cast keeps this on the three-argument single-Object form. A one-argument
		// call with a String lands in this method rather than in uniqueResult(T bean), because
		// String is more specific than T.
		return uniqueResult(DBConfig.DEFAULT_DBALIAS, hql, (Object) null);
	}
	
	//qbe方法:根据bean指定的条件查询分页信息
	public static <T>Paging<T> pagingQbe(String dbAlias , T bean , boolean matchLike , boolean includeNULL , TreeMap sortMap , int pageSize , int pageNo)throws DaoException{
		// QBE paging core. matchLike, includeNULL and sortMap go to HibernateDao as given, and the
		// shorter forms below supply false, false and null.
		return HibernateDao.paging(dbAlias, bean, matchLike, includeNULL, sortMap, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询分页信息
	public static <T>Paging<T> pagingQbe(String dbAlias , T bean , boolean matchLike , int pageSize , int pageNo)throws DaoException{
		return pagingQbe(dbAlias, bean, matchLike, false, null, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询分页信息
	public static <T>Paging<T> pagingQbe(String dbAlias , T bean , int pageSize , int pageNo)throws DaoException{
		return pagingQbe(dbAlias, bean, false, false, null, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询分页信息
	public static <T>Paging<T> pagingQbe(T bean , int pageSize , int pageNo)throws DaoException{
		// Fills in the default alias and the false, false and null defaults, keeping only the
		// paging values from the caller.
		return pagingQbe(DBConfig.DEFAULT_DBALIAS, bean, false, false, null, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询分页信息
	public static <T>Paging<T> pagingQbe(T bean , boolean matchLike ,
			boolean includeNULL , int pageSize , int pageNo)throws DaoException{
		return pagingQbe(DBConfig.DEFAULT_DBALIAS, bean, matchLike, includeNULL, null, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询分页信息
	public static <T>Paging<T> pagingQbe(T bean , boolean matchLike , int pageSize , int pageNo)throws DaoException{
		return pagingQbe(DBConfig.DEFAULT_DBALIAS, bean, matchLike, false, null, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(String dbAlias , T bean , boolean matchLike , boolean includeNULL , TreeMap sortMap, int pageSize , int pageNo)throws DaoException{
		// QBE list core. The forms without paging values pass 0 and 0, the same pair the unpaged
		// HQL list forms use.
		return HibernateDao.dataList(dbAlias, bean, matchLike, includeNULL, sortMap, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(String dbAlias , T bean , boolean matchLike ,
			boolean includeNULL , TreeMap sortMap)throws DaoException{
		return dataListQbe(dbAlias, bean, matchLike, includeNULL, sortMap, 0, 0);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(String dbAlias , T bean , 
			boolean matchLike , boolean includeNULL)throws DaoException{
		return dataListQbe(dbAlias, bean, matchLike, includeNULL, null, 0, 0);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(String dbAlias , T bean , boolean matchLike)throws DaoException{
		return dataListQbe(dbAlias, bean, matchLike, false, null, 0, 0);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(String dbAlias , T bean)throws DaoException{
		return dataListQbe(dbAlias, bean, false, false, null, 0, 0);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(T bean)throws DaoException{
		return dataListQbe(DBConfig.DEFAULT_DBALIAS, bean, false, false, null, 0, 0);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(T bean , boolean matchLike ,
			boolean includeNULL ,int pageSize , int pageNo)throws DaoException{
		// Unlike most default-alias QBE list forms, this one keeps the caller's paging values
		// while still passing a null sort map.
		return dataListQbe(DBConfig.DEFAULT_DBALIAS, bean, matchLike, includeNULL, null, pageSize, pageNo);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(T bean , boolean matchLike ,
			boolean includeNULL)throws DaoException{
		return dataListQbe(DBConfig.DEFAULT_DBALIAS, bean, matchLike, includeNULL, null, 0, 0);
	}
	
	//qbe方法:根据bean指定的条件查询列表
	public static <T>List<T> dataListQbe(T bean , boolean matchLike)throws DaoException{
		return dataListQbe(DBConfig.DEFAULT_DBALIAS, bean, matchLike, false, null, 0, 0);
	}
	
	//qbe方法:根据bean指定的条件查询对应的结果
	public static <T>T uniqueResult(String dbAlias , T bean , boolean matchLike , boolean includeNULL)throws DaoException{
		// QBE single-result core. The bean's values are the conditions, and the result is typed as
		// the bean's own class.
		return HibernateDao.uniqueResult(dbAlias, bean, matchLike, includeNULL);
	}
	
	//qbe方法:根据bean指定的条件查询对应的结果
	public static <T>T uniqueResult(T bean , boolean matchLike , boolean includeNULL)throws DaoException{
		return uniqueResult(DBConfig.DEFAULT_DBALIAS, bean, matchLike, includeNULL);
	}
	
	//qbe方法:根据bean指定的条件查询对应的结果
	public static <T>T uniqueResult(T bean , boolean matchLike)throws DaoException{
		return uniqueResult(DBConfig.DEFAULT_DBALIAS, bean, matchLike, false);
	}
	
	//qbe方法:根据bean指定的条件查询对应的结果
	public static <T>T uniqueResult(String dbAlias , T bean , boolean matchLike)throws DaoException{
		// A (String, String, boolean) call binds here with T as String, not to the HQL form with a
		// boxed Boolean param.
		return uniqueResult(dbAlias, bean, matchLike, false);
	}
	
	//qbe方法:根据bean指定的条件查询对应的精确的结果
	public static <T>T uniqueResultQbe(String dbAlias , T bean)throws DaoException{
		// An overload named uniqueResult(String, T) would have the same erasure as
		// uniqueResult(String hql, Object param) and would not compile. This alias-plus-bean form
		// therefore has its own name, and it fixes matchLike and includeNULL to false.
		return uniqueResult(dbAlias, bean, false, false);
	}
	
	//qbe方法:根据bean指定的条件查询对应的精确的结果
	public static <T>T uniqueResult(T bean)throws DaoException{
		// A String argument never reaches here, because uniqueResult(String hql) is more specific
		// and takes it.
		return uniqueResult(DBConfig.DEFAULT_DBALIAS, bean, false, false);
	}
	
	//保存pojo对象
	public static <T> T save(String dbAlias , T entity)throws DaoException{
		// The (T) cast is unchecked. The caller gets whatever HibernateDao.save returns, typed as
		// the entity's class.
		return (T) HibernateDao.save(dbAlias, entity);
	}
	
	//保存pojo对象
	public static <T> T save(T entity)throws DaoException{
		return save(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//根据实体删除对应记录
	public static void delete(String dbAlias , Object entity)throws DaoException{
		HibernateDao.delete(dbAlias, entity);
	}
	
	//根据实体删除对应记录
	public static void delete(Object entity)throws DaoException{
		HibernateDao.delete(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//新增或更新实体对应的记录
	public static void saveOrUpdate(String dbAlias , Object entity)throws DaoException{
		// The default-alias form below routes through this method, whereas delete calls
		// HibernateDao directly. Both reach the same alias.
		HibernateDao.saveOrUpdate(dbAlias, entity);
	}
	
	//新增或更新实体对应的记录
	public static void saveOrUpdate(Object entity)throws DaoException{
		saveOrUpdate(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//新增
	public static <T> T create(String dbAlias , T entity) throws DaoException{
		// Same unchecked cast as save, here applied to the result of HibernateDao.create.
		return (T) HibernateDao.create(dbAlias, entity);
	}
	
	//新增
	public static <T> T create(T entity) throws DaoException{
		return create(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//根据实体更新记录
	public static <T> T update(String dbAlias , T entity)throws DaoException{
		// Same unchecked cast as save, here applied to the result of HibernateDao.update.
		return (T) HibernateDao.update(dbAlias, entity);
	}
	
	//根据实体更新记录
	public static <T> T update(T entity)throws DaoException{
		return update(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//执行hql更新
	public static Map execHql(String dbAlias , String hql , Object param)throws DaoException{
		// HQL statement core. The Map returned by HibernateDao.exec is passed back as is.
		return HibernateDao.exec(dbAlias, hql , param);
	}
	
	//执行hql更新
	public static Map execHql(String dbAlias , String hql , Object... param)throws DaoException{
		// One element is passed alone and two or more as the whole array, and the next call binds
		// to the single-Object form.
		Object tmpParam = param;
		if(!ParamUtil.isEmpty(param)){
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		return execHql(dbAlias, hql, tmpParam);
	}
	
	//执行hql更新
	public static Map execHql(String hql , Object param)throws DaoException{
		return execHql(DBConfig.DEFAULT_DBALIAS, hql , param);
	}
	
	//执行hql更新
	public static Map execHql(String hql)throws DaoException{
		// The (Object) cast keeps the call on the single-Object form rather than passing a null
		// array to the varargs form.
		return execHql(DBConfig.DEFAULT_DBALIAS, hql, (Object) null);
	}
	
	//获取bean的主键值
	public static Serializable getObjectId(String dbAlias , Object bean)throws DaoException{
		return HibernateDao.getObjectId(dbAlias, bean);
	}
	
	//获取bean的主键值
	public static Serializable getObjectId(Object bean)throws DaoException{
		return getObjectId(DBConfig.DEFAULT_DBALIAS, bean);
	}
	
	//根据表的ID获取对应的持久化对象
	public static Object get(String dbAlias , Class clazz , Serializable id)throws DaoException{
		return HibernateDao.get(dbAlias, clazz, id);
	}
	
	//根据表的ID获取对应的持久化对象
	public static Object get(Class clazz , Serializable id)throws DaoException{
		return get(DBConfig.DEFAULT_DBALIAS, clazz, id);
	}
	
	//根据表的ID获取对应的持久化对象
	public static Object get(String dbAlias , String className , Serializable id)throws DaoException{
		// ReflectUtil.getClass resolves the name first, and the lookup then runs through the
		// Class-based form.
		Class clazz = ReflectUtil.getClass(className);
		return get(dbAlias, clazz, id);
	}
	
	//根据表的ID获取对应的持久化对象
	public static Object get(String className , Serializable id)throws DaoException{
		return get(DBConfig.DEFAULT_DBALIAS, className, id);
	}
	
	//根据实体的ID获取最新的持久化对象
	public static <T> T findByPK(String dbAlias , T entity)throws DaoException{
		// The entity is passed whole; HibernateDao.findByPK is what reads its key and returns the
		// T result.
		return HibernateDao.findByPK(dbAlias, entity);
	}
	
	//根据实体的ID获取最新的持久化对象
	public static <T> T findByPK(T entity)throws DaoException{
		return findByPK(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	
	//根据此在session中的对象状态从数据库中获取数据刷新到对象中
	public static void fresh(String dbAlias , Object entity)throws DaoException{
		HibernateDao.fresh(dbAlias, entity);
	}
	
	//根据此在session中的对象状态从数据库中获取数据刷新到对象中
	public static void fresh(Object entity)throws DaoException{
		fresh(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//将实体再次附加到session中
	public static void attach(String dbAlias , Object entity)throws DaoException{
		HibernateDao.attach(dbAlias, entity);
	}
	
	//将实体再次附加到session中
	public static void attach(Object entity)throws DaoException{
		attach(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//将实体从session中移除
	public static void evict(String dbAlias , Object entity)throws DaoException{
		HibernateDao.evict(dbAlias, entity);
	}
	
	//将实体从session中移除
	public static void evict(Object entity)throws DaoException{
		evict(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//将实体与session进行会话(将实体与持久化中对应的数据进行合并)
	public static void merge(String dbAlias , Object entity)throws DaoException{
		HibernateDao.merge(dbAlias, entity);
	}

	//将实体与session进行会话(将实体与持久化中对应的数据进行合并)
	public static void merge(Object entity)throws DaoException{
		merge(DBConfig.DEFAULT_DBALIAS, entity);
	}
	
	//根据类名获取所有实体
	public static List<Object> getAllEntities(String dbAlias , Class clazz)throws DaoException{
		return HibernateDao.getAllEntities(dbAlias, clazz);
	}
	
	//根据类名获取所有实体
	public static List<Object> getAllEntities(Class clazz)throws DaoException{
		return getAllEntities(DBConfig.DEFAULT_DBALIAS, clazz);
	}
	
	//根据类名获取所有实体映射的数据库字段名称(区分大小写)
	public static List<String> getAllColumnNames(String dbAlias , Class clazz)throws DaoException{
		return HibernateDao.getAllColumnNames(dbAlias, clazz);
	}
	
	//根据类名获取所有实体映射的数据库字段名称(区分大小写)
	public static List<String> getAllColumnNames(Class clazz)throws DaoException{
		return getAllColumnNames(DBConfig.DEFAULT_DBALIAS, clazz);
	}

	/*************** HibernateDao *****end**********/

	/***************JdbcDao******* start****************/
	
	/**
	 * 根据sql获取QueryBean对象(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 *     countTotal:是否计算总记录数(false:表示不计算总记录，true:表示计算总记录)
	 *     params:使用到的排序参数，列如：{ORDER_BY:test,ORDER_TYPE:ASC}
	 * @demo:
	 *     select * from table where iname=? and age=? order by ${ORDER_BY} asc
	 */
	public static QueryBean queryBean(String dbAlias , String sql , int pageSize , int pageNo , boolean countTotal , Map params , Object paramValue){
		// All JDBC query forms funnel through here. params carries the sort settings and
		// paramValue the bound values. Unlike the paging and list forms, no DaoException is
		// declared on this path.
		return JdbcDao.queryBean(dbAlias, sql, pageSize, pageNo, countTotal, params, paramValue);
	}
	
	/**
	 * 根据sql获取QueryBean对象(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 *     params:使用到的排序参数，列如：{ORDER_BY:test,ORDER_TYPE:ASC}
	 * @demo:
	 *     select * from table where iname=? and age=? order by ${ORDER_BY} asc
	 */
	public static QueryBean queryBean(String dbAlias , String sql , int pageSize , int pageNo,Map params) {
		// Defaults: countTotal true and no bound values, so only the sort settings and paging
		// reach JdbcDao.
		return queryBean(dbAlias, sql, pageSize, pageNo, true, params, null);
	}
	
	/**
	 *根据sql获取QueryBean对象(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 */
	public static QueryBean queryBean(String dbAlias , String sql , int pageSize , int pageNo) {
		return queryBean(dbAlias, sql, pageSize, pageNo, true, null, null);
	}
	
	/**
	 *根据sql获取QueryBean对象(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 */
	public static QueryBean queryBean(String sql , int pageSize , int pageNo, Map params){
		return queryBean(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, true, params, null);
	}
	
	/**
	 *根据sql获取QueryBean对象(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 */
	public static QueryBean queryBean(String sql , int pageSize , int pageNo){
		return queryBean(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, true, null, null);
	}
	
	/**
	 *根据sql获取分页信息(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 * @demo:
	 *     select * from table where iname=? and age=? order by ${ORDER_BY} asc
	 */
	public static Paging paging(String dbAlias , String sql , int pageSize , int pageNo , boolean countTotal , Map params , Object paramValue) throws DaoException {
		// Builds the QueryBean and returns only its Paging, so callers needing other parts of the
		// QueryBean must call queryBean.
		return queryBean(dbAlias, sql, pageSize, pageNo, countTotal, params, paramValue).getPaging();
	}
	
	/**
	 *根据sql获取分页信息(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 *     param:使用到的参数
	 * @demo:
	 *     select * from table where iname=? and age=? order by ${ORDER_BY} asc
	 */
	public static Paging paging(String dbAlias , String sql , int pageSize , int pageNo , Object paramValue) throws DaoException {
		// Fills in countTotal true and a null sort map.
		return paging(dbAlias, sql, pageSize, pageNo, true, null, paramValue);
	}
	
	/**
	 *根据sql获取分页信息(带排序参数，即在sql中含有order by，只有传入对应的排序参数，
	 * 才会自动生成排序语句,
	 * 否则会根据默认的排序语句进行排序)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 *     param:使用到的参数
	 * @demo:
	 *     select * from table where iname=? and age=? order by ${ORDER_BY} asc
	 */
	public static Paging paging(String dbAlias , String sql , int pageSize , int pageNo , Map params , Object paramValue) throws DaoException {
		return paging(dbAlias, sql, pageSize, pageNo, true, params, paramValue);
	}
	
	/**
	 * 根据sql获取分页信息
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 */
	public static Paging paging(String dbAlias, String sql , int pageSize , int pageNo) throws DaoException {
		return paging(dbAlias, sql, pageSize, pageNo, true, null,null);
	}
	
	/**
	 * 根据sql获取分页信息
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 *     param:使用到的参数
	 */
	public static Paging paging(String sql , int pageSize , int pageNo , Map params , Object paramValue) throws DaoException {
		return paging(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, true, params, paramValue);
	}
	
	/**
	 * 根据sql获取分页信息
	 * @params:
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 */
	public static Paging paging(String sql , int pageSize , int pageNo , Object paramValue) throws DaoException {
		return paging(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, true, null, paramValue);
	}
	
	/**
	 * 根据sql获取分页信息
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 *     param:使用到的参数(首个参数为Map时作为排序参数)
	 */
	public static Paging paging(String dbAlias,String sql , int pageSize , int pageNo , Object... param) throws DaoException {
		Object tmpParam = param;
		if (!ParamUtil.isEmpty(param)) {
			// A leading Map counts as sort settings only when more values follow. (map, "x", 5)
			// sends map as params and {"x", 5} as paramValue, and (map, "x") still sends a
			// one-element array {"x"}. A lone (map) falls to the else branch and becomes the bound
			// value, not the sort settings.
			if(param.length>1 && (param[0] instanceof Map)){
				// Copies elements 1 to n-1 so that index 0, the Map, is left out of the bound
				// values.
				Object[] objArr = new Object[param.length-1];
				for(int i=0;i< objArr.length;i++){
					objArr[i] = param[i+1];
				}
				// Bound values are passed as an array even when only one remains, because no
				// unwrapping happens on this branch.
				return paging(dbAlias, sql, pageSize, pageNo, true, (Map)param[0], objArr);
			}else{
				if(param.length==1){
					tmpParam = param[0];
				}
			}
		}
		// Without a leading Map, the sort settings are null. countTotal is true on every path of
		// this method.
		return paging(dbAlias, sql, pageSize, pageNo, true, null, tmpParam);
	}
	
	/**
	 * 根据sql获取分页信息
	 * @params:
	 *     sql:指定的sql语句中含有${ORDER_BY}和${ORDER_TYPE}的替换符(也可手动设置特定的排序语句)
	 *     pageSize:分页中的页大小
	 *     pageNo:分页中的页数
	 *     param:使用到的参数
	 */
	public static Paging paging(String sql , int pageSize , int pageNo , Object... param) throws DaoException {
		// The Object[] binds to the varargs overload above, so the Map check and unwrapping apply
		// to this default-alias form too.
		return paging(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, param);
	}
	
	/**
	 * 根据sql创建执行对象(即是封装执行sql的参数与结果)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 * @demo:
	 *     insert into table values(?,?)...
	 */
	public static ExecBean execBean(String dbAlias , String sql , String[] autoKeys , Object paramValue){
		// Builds the ExecBean without running it. The exec forms below call its exec() to run the
		// statement.
		return JdbcDao.execBean(dbAlias, sql,autoKeys, paramValue);
	}
	
	/**
	 * 根据sql创建执行对象(即是封装执行sql的参数与结果)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 * @demo:
	 *     insert into table values(?,?)...
	 */
	public static ExecBean execBean(String dbAlias , String sql , Object paramValue){
		return execBean(dbAlias, sql, null, paramValue);
	}
	
	/**
	 * 根据sql创建执行对象(即是封装执行sql的参数与结果)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 * @demo:
	 *     insert into table values(?,?)...
	 */
	public static ExecBean execBean(String dbAlias , String sql){
		return execBean(dbAlias, sql, null, null);
	}
	
	/**
	 * 根据sql创建执行对象(即是封装执行sql的参数与结果)
	 * @params:
	 *     sql:指定的sql语句
	 * @demo:
	 *     insert into table values(?,?)...
	 */
	public static ExecBean execBean(String sql){
		return execBean(DBConfig.DEFAULT_DBALIAS, sql,null, null);
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 *     param:使用到的参数
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String dbAlias , String sql , String[] autoKeys, Object paramValues) throws DaoException {
		// Every JDBC exec form ends here: the ExecBean is built and run in one step, and its
		// result Map is returned.
		return execBean(dbAlias, sql,autoKeys,paramValues).exec();
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 *     autoKeys:主键名称
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String dbAlias , String sql , String[] autoKeys) throws DaoException {
		// The (Object) cast picks the four-argument single-Object form. An uncast null would bind
		// to the Object... overload as a null array.
		return exec(dbAlias, sql, autoKeys, (Object) null);
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     sql:指定的sql语句
	 *     autoKeys:主键名称
	 *     param:使用到的参数
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String sql , String[] autoKeys, Object paramValue) throws DaoException {
		return exec(DBConfig.DEFAULT_DBALIAS, sql, autoKeys,paramValue);
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 *     autoKeys:主键名称
	 *     param:使用到的参数
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String dbAlias , String sql , String[] autoKeys, Object... param) throws DaoException {
		// Same one-element unwrapping as the other varargs forms, followed by a call that binds to
		// the single-Object form.
		Object tmpParam = param;
		if (!ParamUtil.isEmpty(param)) {
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		return exec(dbAlias, sql, autoKeys,tmpParam);
	}

	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     sql:指定的sql语句
	 *     autoKeys:主键名称
	 *     param:使用到的参数
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String sql , String[] autoKeys, Object... param) throws DaoException {
		// Same unwrapping as above, with DBConfig.DEFAULT_DBALIAS filled in on the final call.
		Object tmpParam = param;
		if (!ParamUtil.isEmpty(param)) {
			if(param.length==1){
				tmpParam = param[0];
			}
		}
		return exec(DBConfig.DEFAULT_DBALIAS, sql,autoKeys, tmpParam);
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     sql:指定的sql语句
	 *     autoKeys:主键名称
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String sql , String[] autoKeys) throws DaoException {
		return exec(DBConfig.DEFAULT_DBALIAS, sql, autoKeys, (Object) null);
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 *     param:使用到的参数(首个参数为String[]时作为主键名称)
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String dbAlias , String sql , Object... param) throws DaoException {
		Object tmpParam = param;
		if (!ParamUtil.isEmpty(param)) {
			// A leading String[] counts as key names only when more values follow. (new
			// String[]{"id"}, "x") gives autoKeys {"id"} and paramValue {"x"}. A lone String[]
			// falls to the else branch and is passed as the bound value with no key names.
			if(param.length>1 && (param[0] instanceof String[])){
				// Copies elements 1 to n-1 so that the key-name array at index 0 is not bound as a
				// value.
				Object[] objArr = new Object[param.length-1];
				for(int i=0;i<objArr.length;i++){
					objArr[i] = param[i+1];
				}
				// The (Object) cast keeps objArr as one value for the four-argument form. Without
				// it, the call would bind to the Object... overload, which would unwrap a
				// one-element array.
				return exec(dbAlias, sql, (String[])param[0],(Object)objArr);
			}else{
				if(param.length==1){
					tmpParam = param[0];
				}
			}
		}
		// With no leading String[], autoKeys is null. The null binds to the String[] parameter and
		// tmpParam to the Object one.
		return exec(dbAlias, sql, null, tmpParam);
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     sql:指定的sql语句
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String sql) throws DaoException {
		// Both casts are needed to pick the four-argument single-Object form over the varargs
		// ones.
		return exec(DBConfig.DEFAULT_DBALIAS, sql,(String[])null, (Object) null);
	}
	
	/**
	 * 执行sql(更新,新增,删除等)
	 * @params:
	 *     sql:指定的sql语句
	 *     param:使用到的参数
	 * @demo:
	 *     insert into table values(?,?)...
	 *     delete from ....
	 */
	public static Map exec(String sql, Object paramValue) throws DaoException {
		// A two-String call such as exec(sql, "x") binds here in the first resolution phase, so
		// the second String is a bound value and never an alias.
		return exec(DBConfig.DEFAULT_DBALIAS, sql,(String[])null, paramValue);
	}
	
	/**
	 * 查询sql(带排序的语句),获取sql查询所有的数据
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句(可带:'${ORDER_BY}','${ORDER_TYPE}'占位符(仅限sqlserver和oracle中的分页))
	 *     pageSize:页大小
	 *     pageNo:起始记录位置
	 *     params:分页参数(用其中:dbAlias:CSSDB,orderBy:test,orderType:ASC)
	 * @demo:
	 *     select * from table ....
	 */
	public static List dataList(String dbAlias , String sql , int pageSize, int pageNo,boolean countTotal, Map params, Object paramValue) throws DaoException {
	    // Converts a record offset back into a 1-based page number for queryBean. Example:
	    // pageSize 10 and offset 20 give page 20/10+1 = 3. Integer division drops any remainder,
	    // so offset 25 also gives page 3. If either value is negative, or pageSize is 0 (all rows,
	    // within the total check of QueryBean), pageNo is passed through unchanged.
	    QueryBean queryBean = queryBean(dbAlias, sql, pageSize, (pageNo>=0&&pageSize>0)?(pageNo/pageSize+1):(pageNo), countTotal, params, paramValue);
	    return queryBean.getPaging().getPageList();
	}
	
	/**
	 * 查询sql(带排序的语句),获取sql查询所有的数据
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句(可带:'${ORDER_BY}','${ORDER_TYPE}'占位符(仅限sqlserver和oracle中的分页))
	 *     pageSize:页大小
	 *     pageNo:起始记录位置
	 *     params:分页参数(用其中:dbAlias:CSSDB,orderBy:test,orderType:ASC)
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String dbAlias , String sql , int pageSize, int pageNo, Map params, Object paramValue) throws DaoException {
		return dataList(dbAlias, sql, pageSize, pageNo, true, params, paramValue);
	}
	
	/**
	 * 查询sql(带排序的语句),获取sql查询所有的数据
	 * @params:
	 *     sql:指定的sql语句(可带:'${ORDER_BY}','${ORDER_TYPE}'占位符(仅限sqlserver和oracle中的分页))
	 *     pageSize:页大小
	 *     pageNo:起始记录位置
	 *     params:分页参数(用其中:dbAlias:CSSDB,orderBy:test,orderType:ASC)
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String sql , int pageSize, int pageNo, Map params, Object paramValue) throws DaoException {
		return dataList(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, true, params, paramValue);
	}
	
	/**
	 * 查询sql(带排序的语句),获取sql查询所有的数据
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句(可带:'${ORDER_BY}','${ORDER_TYPE}'占位符(仅限sqlserver和oracle中的分页))
	 *     pageSize:页大小
	 *     pageNo:起始记录位置
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String dbAlias , String sql , int pageSize, int pageNo, Object paramValue) throws DaoException {
		return dataList(dbAlias, sql, pageSize, pageNo, true, null, paramValue);
	}
	
	/**
	 * 查询sql(带排序的语句),获取sql查询所有的数据
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句(可带:'${ORDER_BY}','${ORDER_TYPE}'占位符(仅限sqlserver和oracle中的分页))
	 *     pageSize:页大小
	 *     pageNo:起始记录位置
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String dbAlias , String sql , int pageSize, int pageNo) throws DaoException {
		return dataList(dbAlias, sql, pageSize, pageNo, true, null, null);
	}
	
	/**
	 * 查询sql(带排序的语句),获取sql查询所有的数据
	 * @params:
	 *     sql:指定的sql语句(可带:'${ORDER_BY}','${ORDER_TYPE}'占位符(仅限sqlserver和oracle中的分页))
	 *     pageSize:页大小
	 *     pageNo:起始记录位置
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String sql , int pageSize, int pageNo, Object paramValue) throws DaoException {
		return dataList(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, true, null, paramValue);
	}
	
	/**
	 * 查询sql(带排序的语句),获取sql查询所有的数据
	 * @params:
	 *     sql:指定的sql语句(可带:'${ORDER_BY}','${ORDER_TYPE}'占位符(仅限sqlserver和oracle中的分页))
	 *     pageSize:页大小
	 *     pageNo:起始记录位置
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String sql , int pageSize, int pageNo) throws DaoException {
		return dataList(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, true, null, null);
	}
	
	/**
	 * 查询sql,获取sql查询所有的数据
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 *     param:使用到的参数
	 * @demo:
	 *     select * from table ....
	 */
	public static List dataList(String dbAlias , String sql , boolean countTotal,Map params, Object paramValue) throws DaoException {
	    // Passes pageSize -1 and page 1 straight to queryBean, with no offset-to-page conversion,
	    // and returns the list of that one page.
	    return queryBean(dbAlias, sql,(-1), 1, countTotal,params, paramValue).getPaging().getPageList();
	}
	
	/**
	 * 查询sql,获取sql查询所有的数据
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 *     param:使用到的参数
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String dbAlias , String sql , Object paramValue) throws DaoException {
		return dataList(dbAlias, sql, true, null, paramValue);
	}
	
	/**
	 * 查询sql,获取sql查询所有的数据
	 * @params:
	 *     sql:指定的sql语句
	 *     param:使用到的参数
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String sql , Map params, Object paramValue) throws DaoException {
		return dataList(DBConfig.DEFAULT_DBALIAS, sql, true, params, paramValue);
	}
	
	/**
	 * 查询sql,获取sql查询所有的数据
	 * 第一个参数为查询sql时,第二个参数作为参数值使用;
	 * 否则第一个参数作为数据库资源别名,第二个参数作为sql使用
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String sql , String aliasPrefix) throws DaoException {
		// Works out which string is which. When the first string is not a configured alias and
		// parses as a query, it runs on the default alias with the second string as the single
		// bound value. Otherwise the first string is the alias and the second the SQL, with no
		// bound values. Every two-String call lands here, since String is more specific than
		// Object in dataList(String, Object).
		if(!DBConfig.isDbAlias(sql) && ParseSql.isQuery(sql)){
			return dataList(DBConfig.DEFAULT_DBALIAS, sql, true, null, aliasPrefix);
		}else{
			// Binds to the five-argument form with countTotal true and no sort settings.
			return dataList(sql, aliasPrefix, true, null, null);
		}
	}
	
	/**
	 * 查询sql,获取sql查询所有的数据
	 * @params:
	 *     sql:指定的sql语句
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String sql) throws DaoException {
		return dataList(DBConfig.DEFAULT_DBALIAS, sql, true, null, null);
	}
	
	/**
	 * 查询sql,获取sql查询所有的数据
	 * @params:
	 *     sql:指定的sql语句
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> dataList(String sql,  Object paramValue) throws DaoException {
		// Only statements that ParseSql.isQuery accepts get through; anything else raises
		// DaoException before any database call.
		if(!ParseSql.isQuery(sql)){
			throw new DaoException("sql is not an query 'sql', please check it!");
		}
		return dataList(DBConfig.DEFAULT_DBALIAS, sql, true, null, paramValue);
	}
	
	/**
	 * 查询sql,获取指定页的数据
	 * @params:
	 *     dbAlias:数据库资源别名
	 *     sql:指定的sql语句
	 *     pageSize:页大小
	 *     pageNo:页数
	 *     param:使用到的参数(首个参数为Map时作为排序参数)
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> pageList(String dbAlias , String sql , int pageSize, int pageNo, Object... param) throws DaoException {
		Object tmpParam = param;
		if (!ParamUtil.isEmpty(param)) {
			// Same leading-Map rule as the varargs paging form: a Map followed by more values
			// becomes the sort settings, and a lone Map becomes the bound value.
			if(param.length>1 && (param[0] instanceof Map)){
				Object[] objArr = new Object[param.length-1];
				for(int i=0;i< objArr.length;i++){
					objArr[i] = param[i+1];
				}
				// Converts the page to an offset here, and the offset form converts it back.
				// pageSize 10 and pageNo 3 give offset 20 here and page 20/10+1 = 3 in dataList.
				// pageNo 0 gives offset -10, which dataList passes on unchanged as the page
				// number.
				return dataList(dbAlias,sql,pageSize,(pageNo-1)*pageSize,true,(Map)param[0],objArr);
			}else{
				if(param.length==1){
					tmpParam = param[0];
				}
			}
		}
		// With pageSize 0, the offset is 0 for any pageNo, and dataList then passes 0 as the page
		// number.
		return dataList(dbAlias,sql,pageSize,(pageNo-1)*pageSize,true,null,tmpParam);
	}
	
	/**
	 * 查询sql,获取指定页的数据
	 * @params:
	 *     sql:指定的sql语句
	 *     param:使用到的参数
	 * @demo:
	 *     select * from table ....
	 */
	public static List<Map> pageList(String sql , int pageSize, int pageNo, Object... param) throws DaoException {
		// The Object[] binds to the varargs overload above, so the Map check applies here too.
		return pageList(DBConfig.DEFAULT_DBALIAS, sql, pageSize, pageNo, param);
	}
	
	/**
	 * 开启dbAlias事务管理
	 */
	public static void begin(String dbAlias) throws DaoException{
		// Transaction control is per alias and handled by JdbcDao. The no-argument forms name
		// DBConfig.DEFAULT_DBALIAS, so begin() and commit(otherAlias) address different aliases
		// unless otherAlias is the default.
		JdbcDao.begin(dbAlias);
	}
	
	/**
	 * 开启默认dbAlias事务管理
	 */
	public static void begin() throws DaoException{
		begin(DBConfig.DEFAULT_DBALIAS);
	}
	
	/**
	 * 提交dbAlias事务管理
	 */
	public static void commit(String dbAlias) throws DaoException{
		JdbcDao.commit(dbAlias);
	}
	
	/**
	 * 默认提交默认的dbAlias事务管理
	 */
	public static void commit() throws DaoException{
		// Calls JdbcDao directly with the default alias, the same target that
		// commit(DBConfig.DEFAULT_DBALIAS) would reach.
		JdbcDao.commit(DBConfig.DEFAULT_DBALIAS);
	}
	
	/**
	 * 回滚dbAlias事务管理
	 */
	public static void rollback(String dbAlias) throws DaoException{
		JdbcDao.rollback(dbAlias);
	}
	
	/**
	 * 回滚默认的dbAlias事务管理
	 */
	public static void rollback() throws DaoException{
		rollback(DBConfig.DEFAULT_DBALIAS);
	}
	
	/**
	 * 设置dbAlias事务管理保存点
	 */
	public static void setSavePoint(String dbAlias,String savePoint) throws DaoException{
		// The alias and savepoint name go to JdbcDao unchanged. The one-argument savepoint forms
		// below always use DBConfig.DEFAULT_DBALIAS.
		JdbcDao.setSavePoint(dbAlias, savePoint);
	}
	
	/**
	 * 设置默认的dbAlias事务管理保存点
	 */
	public static void setSavePoint(String savePoint) throws DaoException{
		setSavePoint(DBConfig.DEFAULT_DBALIAS, savePoint);
	}
	
	/**
	 * 删除dbAlias事务管理保存点
	 */
	public static void deleteSavePoint(String dbAlias,String savePoint) throws DaoException{
		JdbcDao.deleteSavePoint(dbAlias, savePoint);
	}
	
	/**
	 * 删除默认dbAlias事务管理保存点
	 */
	public static void deleteSavePoint(String savePoint) throws DaoException{
		deleteSavePoint(DBConfig.DEFAULT_DBALIAS,savePoint);
	}
	
	/**
	 * 回滚至dbAlias中的事务管理保存点
	 */
	public static void rollbackSavePoint(String dbAlias,String savePoint) throws DaoException{
		// Uses the same alias-and-name pair as setSavePoint, passed straight to JdbcDao.
		JdbcDao.rollbackSavePoint(dbAlias, savePoint);
	}
	
	/**
	 * 回滚至默认dbAlias中的事务管理保存点
	 */
	public static void rollbackSavePoint(String savePoint) throws DaoException{
		rollbackSavePoint(DBConfig.DEFAULT_DBALIAS,savePoint);
	}
	
	/**********************JdbcDao end**********************/
}
