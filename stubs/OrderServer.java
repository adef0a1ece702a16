// Stand-in for the shop's order server: answers prepay order requests with data computed from the
// form; calls no payment service. Run: java stubs/OrderServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.UUID;

public class OrderServer
{

	public static void main(String[] args) throws Exception
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	public static HttpServer start(int port) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app/wx/munifiedOrder.do", exchange -> {
			String form = "&" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// The order id, or "" when the form has none.
			String orderid = form.replaceAll(".*&orderid=([^&]*).*|.*", "$1");
			String reply = "{\"type\":\"0\",\"msg\":\"orderid and userid are required\"}";
			if (!orderid.isEmpty() && form.matches(".*&userid=[^&].*"))
			{
				String prepayId = "wx" + md5(orderid);
				String nonceStr = UUID.randomUUID().toString().replace("-", "");
				String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				reply = String.format("{\"type\":\"1\",\"msg\":\"ok\",\"data\":{\"prepayId\":\"%s\",\"nonceStr\":\"%s\","
						+ "\"timeStamp\":\"%s\",\"sign\":\"%s\"}}", prepayId, nonceStr, timeStamp, md5("noncestr=" + nonceStr
						+ "&package=Sign=WXPay&prepayid=" + prepayId + "&timestamp=" + timeStamp));
			}
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(reply.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String md5(String text)
	{
		return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
	}
}
