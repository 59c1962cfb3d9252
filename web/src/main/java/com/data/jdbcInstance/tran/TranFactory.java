/*
 * Hands out Transaction objects for database aliases or JDBC connections, and keeps one per alias
 * and one per Connection for each thread. The getTran overloads always build a new
 * TransactionImpl. currentTran reuses the thread's cached instance and creates and stores one only
 * on a miss, and getTranInContext only reads that cache. When a unit of work ends, clearTran or
 * clearTrans commits each still active transaction whose alias is in DBConfig.defaultBeginTran,
 * rolls the others back, and removes them from the cache.
 */
package com.data.jdbcInstance.tran;

import com.data.DBConfig;
import com.data.exception.DaoException;
import com.data.exception.JdbcException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

public class TranFactory {
   
    /**
     * Per-thread cache of transactions by alias. It is null until the thread's first
     * currentTran(String) and again after clearTrans, so every reader checks for null.
     */
    private final static ThreadLocal<Map<String,Transaction>> txHolder= new ThreadLocal<Map<String,Transaction>>();
    /**
     * Per-thread cache keyed by Connection, filled only by currentTran(Connection) and never read
     * by the alias lookups.
     */
    private final static ThreadLocal<Map<Connection,Transaction>> txHolderConn= new ThreadLocal<Map<Connection,Transaction>>();
   
    
    public static  Transaction getTran(final String dbAlias) throws DaoException{ 
       return  new TransactionImpl(dbAlias);
    }
    
    public static  Transaction getTran(final Connection connection) throws DaoException{ 
       return  new TransactionImpl(connection);
    }
    
    public static  Transaction getTran(final String dbAlias,final Connection connection) throws DaoException{ 
       return  new TransactionImpl(dbAlias,connection);
    }
    
    /**
     * Uses DBConfig.DEFAULT_DBALIAS; like the other getTran overloads it creates a new transaction
     * that no cache holds.
     */
    public static  Transaction getTran(){ 
        return  new TransactionImpl(DBConfig.DEFAULT_DBALIAS);
     }
    
    /**
     * Returns the thread's cached transaction for the alias, or creates and caches one on a miss;
     * the map itself is created on the first call, so a second call with the same alias returns
     * the same object.
     */
    public static Transaction currentTran(final String dbAlias)throws DaoException {
        Transaction tran;   
        Map<String,Transaction> map=txHolder.get();
        if(map == null  ){
            map=new HashMap<String,Transaction>();
            tran = getTran(dbAlias);
            map.put(dbAlias, tran);
            // The map is stored only after the put, so if getTran throws, the thread still has no
            // map.
            txHolder.set(map);
            return tran;
        }else if(map.containsKey(dbAlias)){
            tran=map.get(dbAlias);
            return tran;
        }else{
            tran = getTran(dbAlias);
            map.put(dbAlias, tran);
            return tran;
        }
    }
    
    /**
     * Same per-thread caching keyed by Connection, kept in a map separate from the alias map;
     * clearTrans drops this map too, so the next request starts with no entries.
     */
    public static Transaction currentTran(final Connection connection)throws DaoException {
        Transaction tran;   
        Map<Connection,Transaction> map=txHolderConn.get();
        if(map == null  ){
            map=new HashMap<Connection, Transaction>();
            tran = getTran(connection);
            map.put(connection, tran);
            txHolderConn.set(map);
            return tran;
        }else if(map.containsKey(connection)){
            tran=map.get(connection);
            return tran;
        }else{
            tran = getTran(connection);
            map.put(connection, tran);
            return tran;
        }
    }
    
    public static Transaction currentTran(){
        return currentTran(DBConfig.DEFAULT_DBALIAS);
    }
    
    /**
     * Read-only lookup that returns null when the thread has no map or no entry for the alias, and
     * never creates a transaction.
     */
    public static Transaction getTranInContext(final String dbAlias) throws DaoException{
        Map<String,Transaction>  map= txHolder.get();
        return (map!=null && map.containsKey(dbAlias))?map.get(dbAlias):null;
    }
    
    public static Transaction getTranInContext() throws DaoException{
        Map<String,Transaction>  map= txHolder.get();
        return (map!=null && map.containsKey(DBConfig.DEFAULT_DBALIAS))?map.get(DBConfig.DEFAULT_DBALIAS):null;
    }
   
    
    /**
     * Finishes one alias: an active transaction is committed when its alias is in
     * DBConfig.defaultBeginTran and rolled back otherwise. The entry is removed whether or not it
     * was active, and the finally block removes it even when finishing fails.
     */
    public static void clearTran(final String dbAlias) throws DaoException{
        Map<String,Transaction>  map= txHolder.get();
        if(map!=null){
            Transaction transaction=map.get(dbAlias);
            if (transaction != null&&transaction.isActive()){
                try {
                    if(DBConfig.defaultBeginTran.containsKey(dbAlias)){
                        transaction.commit();
                    }else{
                        transaction.rollback();
                    }
                    
                } catch (JdbcException e) {
                    throw new JdbcException("tran.rollback() failed!dbAlias:" + dbAlias+"!",e);
                } finally {
                    map.remove(dbAlias);
                }
            }
            map.remove(dbAlias);
        }
    }
    
    /**
     * Same commit-or-rollback rule as clearTran, applied to every alias; the thread's maps, by
     * alias and by Connection, are dropped first so the next currentTran starts a fresh one. If
     * one alias throws, later aliases are not finished, but the maps are dropped all the same.
     */
    public static void clearTrans() throws DaoException{
        Map<String,Transaction>  map= txHolder.get();
        txHolder.set(null);
        txHolderConn.set(null);
        if(map!=null){
            for(String dbAlias:map.keySet()){
                Transaction transaction=map.get(dbAlias);
                if (transaction != null&&transaction.isActive()){
                    try {
                        if(DBConfig.defaultBeginTran.containsKey(dbAlias)){
                            transaction.commit();
                        }else{
                            transaction.rollback();
                        }
                        
                    } catch (JdbcException e) {
                        throw new JdbcException("tran.rollback() failed!dbAlias:" + dbAlias+"!",e);
                    }
                }
            }
            map.clear();
        }
    }
   
    /**
     * Each rollback goes through currentTran, so it acts on the cached instance; transactions
     * that are not active are skipped.
     */
    public static void rollbacks(){
        Map<String,Transaction>  map= txHolder.get();
        if(map!=null){
            for(String dbAlias:map.keySet()){
                if(map.get(dbAlias).isActive())rollback(dbAlias);
            }
        }
    }
    
    /**
     * Expects a begun transaction for the alias on this thread. With no cached entry, currentTran
     * creates a new unbegun one, and its rollback fails the checkTran test with JdbcException.
     */
    public static void rollback(final String dbAlias){
        Transaction transaction=currentTran(dbAlias);
        transaction.rollback();
    }
}
