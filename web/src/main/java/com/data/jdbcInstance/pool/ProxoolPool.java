/*
 * Sets up Proxool connection pools once, when the class is initialised, and then hands out
 * connections by pool alias. Loading runs three stages in order: it configures Proxool from
 * proxool.xml on the classpath, parses the same file again to register each pool alias with
 * DBConfig, and then looks up JNDI data sources named in jndi_proxool.properties and registers
 * their aliases too. A checked failure in one stage is logged and does not stop the stages after
 * it. getConn goes through DriverManager, while close, commit and rollback go to ConnFactory.
 */
package com.data.jdbcInstance.pool;

import com.data.DBConfig;
import com.data.exception.DaoException;
import com.data.exception.JdbcException;
import com.data.jdbcInstance.ConnFactory;
import com.belraren.ArgumentException;
import com.util.ParamUtil;
import com.util.PropertiesUtil;
import com.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProxoolPool {
	private static final String PROXOOL_XML = "proxool.xml";
	private final static Logger log = LoggerFactory
			.getLogger(ProxoolPool.class);

	public static void load() {
		try {
			log.info("init proxool:"
					+ ProxoolPool.class.getClassLoader().getResource(
							PROXOOL_XML).toString());
			// The file is opened as a stream rather than a file path, and the finally block closes
			// the reader even when configuration throws.
			InputStreamReader is = new InputStreamReader(ResourceUtil
					.getResource(PROXOOL_XML).openStream());
			try {
				// Registers every pool defined in the file with Proxool, without validating the
				// XML.
				JAXPConfigurator.configure(is, false);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			log.error("openStream proxool.xml failed!", e);
		} catch (ProxoolException e) {
			log.error("configure proxool.xml failed!", e);
		}
		try {
			DocumentBuilder db;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Turning off external general and parameter entities stops the parser from loading
			// entities from outside the file.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			db = dbf.newDocumentBuilder();
			// 从proxool.xml中读取出alias的名字
			// 可能在Web的classes目录下，也可能在JAR包中，所以不能直接使用getFile()
			URL url = ResourceUtil.getResource(PROXOOL_XML);
			ParamUtil.checkNull("url", url);
			Document doc = db.parse(url.toString());
			// Takes the first element with this tag name as the root and walks every proxool
			// element beneath it.
			Element root = (Element) doc.getElementsByTagName(
					"something-else-entirely").item(0);
			NodeList paramList = root.getElementsByTagName("proxool");
			int len = paramList.getLength();
			for (int i = 0; i < len; i++) {
				Element row = (Element) paramList.item(i);
				// The alias is the text of the first alias child. A blank value skips that pool;
				// any other value is trimmed before it goes to DBConfig.
				String dbAliasName = row.getElementsByTagName("alias").item(0)
						.getFirstChild().getNodeValue();
				if (ParamUtil.isEmpty(dbAliasName)) {// 如果dbAlias没有设置
					continue;
				}
				dbAliasName = dbAliasName.trim();
				DBConfig.setDbAlias(dbAliasName, ProxoolPool.class);
			}
		} catch (ParserConfigurationException e) {
			log.error(e.toString());
		} catch (SAXException e) {
			log.error(e.toString());
		} catch (IOException e) {
			log.error(e.toString());
		}
		String filePath = "jndi_proxool.properties";
		try {
			log.info("init ProxoolPool filePath:" + filePath);
			Map jdbcMap = PropertiesUtil.getMap(filePath);
			Context ctx = new InitialContext();
			// Resource names from the properties values are resolved relative to this environment
			// context, so a value of jdbc/main is looked up as java:comp/env/jdbc/main.
			Context ds = (Context) ctx.lookup("java:comp/env/");
			Set set = jdbcMap.keySet();
			for (Iterator it = set.iterator(); it.hasNext();) {
				String dbAlias = (String) it.next();
				// 以value为名称获得DataSource
				String resRefName = (String) jdbcMap.get(dbAlias);
				// A failing check or lookup leaves the loop through the catch below, so entries
				// not yet reached are not registered.
				ParamUtil.checkEmpty("resRefName", resRefName);
				DataSource dataSource = (DataSource) ds.lookup(resRefName
						.trim());

				dbAlias = dbAlias.trim();
				jdbcMap.put(dbAlias, dataSource);
				DBConfig.setDbAlias(dbAlias, ProxoolPool.class);
			}
		} catch (Exception e) {
			log.error("jndi ProxoolPool 数据源加载失败！", e);
		}
	}

	public static Connection getConn(String dbAlias) throws JdbcException {
		try {
			// The argument failure is wrapped so that callers only have to handle JdbcException.
			ParamUtil.checkEmpty("dbAlias", dbAlias);
		} catch (ArgumentException e1) {
			throw new JdbcException(e1);
		}
		try {
			// The proxool. prefix sends the request to the Proxool driver, which serves it from
			// the pool registered under this alias during load.
			return DriverManager.getConnection("proxool." + dbAlias);
		} catch (SQLException e) {
			String message = "getConn failed dbAlias:" + dbAlias + "!";
			log.error(message, e);
			throw new JdbcException(message, e);
		}
	}

	public static void closeConn(String dbAlias, Connection conn)
			throws JdbcException {
		// closeConn, commit and rollback ignore dbAlias and act only on the connection passed in.
		ConnFactory.closeConn(conn);
	}

	public static void commit(String dbAlias, Connection connection)
			throws DaoException {
		ConnFactory.commit(connection);
	}

	public static void rollback(String dbAlias, Connection connection)
			throws DaoException {
		ConnFactory.rollback(connection);
	}

	public static void destroy() {
		// Shuts down all Proxool pools. Later getConn calls can then no longer be served from
		// them.
		ProxoolFacade.shutdown();
	}

	static {
		// Runs load when the class is initialised, so the first getConn call works without a
		// separate setup call.
		load();
	}
}
