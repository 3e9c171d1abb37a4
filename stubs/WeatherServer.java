/*
 * Stand-in for the OpenWeatherMap current-weather service, which can't be had here. It answers
 * GET /data/2.5/weather?q=<city>&units=<metric|imperial|standard> for the cities it is given,
 * converting their Kelvin temperature to the requested units.
 * Run: java stubs/WeatherServer.java <port> <city>=<kelvin>,<condition> ...
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer
{
	private WeatherServer()
	{
	}

	public static void main(String[] args) throws IOException
	{
		String[] cities = new String[args.length - 1];
		System.arraycopy(args, 1, cities, 0, cities.length);
		HttpServer server = start(Integer.parseInt(args[0]), cities);
		System.out.println("Weather stand-in on port " + server.getAddress().getPort());
	}

	/**
	 * Starts the server on the port (0 for a free one) with cities given as city=kelvin,condition.
	 */
	public static HttpServer start(int port, String... cities) throws IOException
	{
		Map<String, String[]> weather = new HashMap<>();
		for (String city : cities)
		{
			String[] nameAndValues = city.split("=", 2);
			weather.put(nameAndValues[0].toLowerCase(Locale.ROOT), nameAndValues[1].split(",", 2));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/data/2.5/weather", exchange -> answer(exchange, weather));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Map<String, String[]> weather) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
		{
			String[] keyAndValue = pair.split("=", 2);
			query.put(keyAndValue[0], keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8) : "");
		}
		// The appid parameter is never checked in this stub, unlike the OpenWeatherMap service,
		// which answers 401 when the key is missing or invalid.
		String city = query.get("q");
		if (city == null || city.isEmpty())
		{
			send(exchange, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
			return;
		}
		String[] values = weather.get(city.toLowerCase(Locale.ROOT));
		if (values == null)
		{
			send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
			return;
		}
		double temperature = Double.parseDouble(values[0]);
		String units = query.getOrDefault("units", "standard");
		if (units.equals("metric"))
		{
			temperature -= 273.15;
		}
		else if (units.equals("imperial"))
		{
			temperature = (temperature - 273.15) * 9 / 5 + 32;
		}
		// The reply carries only weather main, main temp, name and cod, while the real service
		// sends many more fields, such as coordinates and wind.
		send(exchange, 200, String.format(Locale.ROOT, "{\"weather\":[{\"main\":\"%s\"}],\"main\":{\"temp\":%.2f},"
				+ "\"name\":\"%s\",\"cod\":200}", values[1], temperature, city));
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException
	{
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
